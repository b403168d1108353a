/*
 * Drives an ExpandableListView from a list of group names and a map from each name to its
 * TaskChild rows. Group rows show the name in bold next to its child count. Child rows show a
 * task's title, description, priority and last date. Every child lookup goes through the name at
 * the group position, so the list sets the group order and the map sets each group's contents.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minetra.remindme.Model.TaskChild;
import com.minetra.remindme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandablelistAdapter extends BaseExpandableListAdapter {

    private Context context;
    private Map<String, ArrayList<TaskChild>> taskCollections;
    private List<String> tasks;

    public ExpandablelistAdapter(Context context, List<String> tasks, Map<String, ArrayList<TaskChild>> taskCollections) {
        this.context = context;
        this.taskCollections = taskCollections;
        this.tasks = tasks;
    }

    @Override
    public int getGroupCount() {
        return this.tasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group name must be a key in the map; a missing key gives null here and the size
        // call throws.
        return this.taskCollections.get(this.tasks.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.tasks.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition must be below that group's list size, as reported by getChildrenCount, or
        // the list get throws.
        return this.taskCollections.get(this.tasks.get(groupPosition)).get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups and are unique only within
        // one group, even though hasStableIds reports true.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,  View convertview, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);
        // A row is inflated only when no recycled view is passed in, and a reused view is rebound
        // in full below. Inflating with a null root means the XML root's layout params are not
        // applied.
        if (convertview == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertview = inf.inflate(R.layout.row_taskmain, null);
        }

        TextView item = (TextView) convertview.findViewById(R.id.tvMain);
        item.setTypeface(null, Typeface.BOLD);
        item.setText(groupName);
        // The count comes from the same map lookup as the children. For example, a group mapped to
        // three TaskChild entries shows "3".
        int childCount = getChildrenCount(groupPosition);

        TextView txtCount = (TextView)convertview.findViewById(R.id.txtCount);
        txtCount.setText(String.valueOf(childCount));
        return convertview;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertview, ViewGroup parent) {
        final TaskChild task = (TaskChild) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Same reuse pattern as the group rows, though the inflater is fetched even when
       // convertview is reused.
       if (convertview == null) {
            convertview = inflater.inflate(R.layout.row_subtask, null);
        }

        TextView tvtaskTitle= (TextView) convertview.findViewById(R.id.tvTaskTitle);
        tvtaskTitle.setText( task.getTitle());

        TextView tvtaskDesc= (TextView) convertview.findViewById(R.id.tvTaskDesc);
        tvtaskDesc.setText( task.getDescription());

        TextView tvTaskPriority= (TextView) convertview.findViewById(R.id.tvTaskPriority);
        tvTaskPriority.setText( task.getPriority());

        TextView tvTaskLastDate= (TextView) convertview.findViewById(R.id.tvTaskLastDate);
        tvTaskLastDate.setText( task.getLastDate());
        return convertview;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
