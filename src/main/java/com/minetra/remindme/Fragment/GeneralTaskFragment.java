/*
 * Shows the task categories stored in the local Realm database as a vertical list. initUI obtains
 * the Realm instance and sets up the RecyclerView, then calls genraldata. genraldata copies each
 * stored category's id and name into new GeneralCategory objects and hands the growing list to
 * GeneralTaskAdapterNew.
 */
package com.minetra.remindme.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.minetra.remindme.Adapter.GeneralTaskAdapterNew;
import com.minetra.remindme.Model.GeneralCategory;
import com.minetra.remindme.R;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class GeneralTaskFragment extends Fragment {

    private ArrayList<GeneralCategory> mArrayList = null;
    private Context context;
    private ProgressBar pgbGeneralTask;
    private GeneralTaskAdapterNew mGeneralTaskAdapter;
    private RecyclerView lvGeneralTask;
    private Realm realm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_generaltask, container, false);
        setHasOptionsMenu(true);
        getActivity().setTitle("Home");
        context = getActivity();
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        // Fetched before genraldata runs, because genraldata opens transactions on it.
        realm = RealmController.with(getActivity()).getRealm();
        pgbGeneralTask = (ProgressBar) view.findViewById(R.id.pgbGeneralTask);
        lvGeneralTask = (RecyclerView) view.findViewById(R.id.lvGeneralTask);
        lvGeneralTask.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);

        lvGeneralTask.setLayoutManager(llm);
        genraldata();
    }


    public void genraldata() {
        String[] category = null;
        mArrayList = new ArrayList<GeneralCategory>();
        // When this returns null, the list stays empty and no adapter is set.
        List<GeneralCategory> result = RealmController.getInstance().getCategoryDetails();
        if (result != null)
            for (GeneralCategory t : result) {
                GeneralCategory generalCategory = new GeneralCategory();
                // A one-element array, so the inner loop body runs exactly once per stored
                // category.
                category = new String[]{t.getCategory()};
                for (int i = 0; i < category.length; i++) {
                    realm.beginTransaction();
                    String title = t.getCategory();
                    int id = t.getId();
                    // Copies the values into a fresh object instead of adding the Realm record
                    // itself.
                    generalCategory.setId(id);
                    generalCategory.setCategory(title);
                    mArrayList.add(generalCategory);
                    realm.commitTransaction();
                    generalCategory = null;

                    // The adapter is rebuilt after each record, so after the last pass it holds
                    // every copied category.
                    mGeneralTaskAdapter = new GeneralTaskAdapterNew(context, mArrayList);
                    lvGeneralTask.setAdapter(mGeneralTaskAdapter);
                    mGeneralTaskAdapter.notifyDataSetChanged();

                }
            }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem reqest = menu.findItem(R.id.actionCreateRequest);
        reqest.setVisible(false);
    }

}
