/*
 * Lists every stored Reminder and lets the picture of a row be replaced. onResume builds a new
 * RealmRemindersAdaper over all reminders each time the screen shows, so rows added by
 * AddDocumentActivity appear on return. A row tap arrives in onItemClick, which remembers the
 * position and opens the picture chooser. onActivityResult copies the chosen image with
 * AddDocumentActivity.copyPicked, shows it in the edit dialog's image and stores its path on the
 * reminder at that position.
 */
package com.minetra.remindme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.minetra.remindme.Adapter.RealmRemindersAdaper;
import com.minetra.remindme.Adapter.RemindersAdapter;
import com.minetra.remindme.Model.Reminder;
import com.minetra.remindme.Realm.RealmController;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;

/**
 * Lists the stored document reminders. Tapping the picture in a row's edit dialog picks a new
 * picture for that reminder; the button adds a document.
 */
public class DocumentsActivity extends AppCompatActivity implements RemindersAdapter.OnItemClickListener {
    /**
     * Request code for the picture chooser, checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private Realm realm;
    private RecyclerView rvDocuments;
    private RemindersAdapter adapter;
    /**
     * Position of the reminder whose picture is being picked; RemindersAdapter edits by position.
     */
    int pickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        realm = RealmController.with(this).getRealm();
        rvDocuments = (RecyclerView) findViewById(R.id.rvDocuments);
        rvDocuments.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemindersAdapter(this, this);
        rvDocuments.setAdapter(adapter);
        FloatingActionButton fabAddDocument = (FloatingActionButton) findViewById(R.id.fabAddDocument);
        fabAddDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddDocumentActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An unsorted findAll over all reminders. onActivityResult runs the same query, so
        // positions match between the list and the write.
        RealmResults<Reminder> reminders = realm.where(Reminder.class).findAll();
        adapter.setRealmAdapter(new RealmRemindersAdaper(getApplicationContext(), reminders, true));
        // Needed because setting a new realm adapter does not refresh the list by itself.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(long id, int position) {
        // id is not used; the reminder is found again by position when the picture comes back.
        pickPosition = position;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = AddDocumentActivity.copyPicked(this, data.getData(), new File(Environment.getExternalStorageDirectory(), "remindme/doc_" + System.currentTimeMillis() + ".jpg"));
                // Shows the new picture at once in the image that the row's dialog exposes as
                // RemindersAdapter.imgDoc.
                Picasso.with(this).load(file).into(RemindersAdapter.imgDoc);
                // Stored as a "file://" URI string: Picasso loads it and iText reads it.
                RealmResults<Reminder> results = realm.where(Reminder.class).findAll();
                realm.beginTransaction();
                // The write must sit inside the transaction. pickPosition indexes the same
                // unsorted query that the list shows.
                results.get(pickPosition).setPic(Uri.fromFile(file).toString());
                realm.commitTransaction();
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
