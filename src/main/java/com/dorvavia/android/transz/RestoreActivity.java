/*
 * Lets the user browse external storage and replace the app's SQLite database with a chosen file.
 * The SD card button resets a stack of paths to the EXTERNAL_STORAGE location and lists it as
 * absolute paths. Tapping an entry pushes it and lists it. Tapping the entry that is already the
 * stack's top starts the restore, which closes the database helper, deletes the WAL sidecar files
 * and copies the file over the live database. Permission prompts pause navigation until
 * onRequestPermissionsResult lists the current top again.
 */
package com.dorvavia.android.transz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RestoreActivity extends AppCompatActivity{
    private static final String TAG = "Restore";
    private String[] fileNames;
    private String[] filePaths;
    private File[] files;
    ListView fileListView;
    File currentDirectory;
    Button upDirectoryButton, sdCardButton;
    /**
     * Index of the top of pathStack; it is incremented just before each add at that index, so it
     * always equals pathStack.size() - 1.
     */
    int pathIndex=0;
    /**
     * Created by the SD card button; the item click handler reads it, so the stack must exist
     * before the first tap on the list.
     */
    ArrayList<String> pathStack;
    String selectedPath;
    private DatabaseHelper database;
    private DatabaseManager appHelper;

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT>10000) {
            int permissionCheck = this.checkSelfPermission("Manifest.permission.READ_EXTERNAL_STORAGE")
                    + this.checkSelfPermission("Manifest.permission.WRITE_EXTERNAL_STORAGE");

            if (permissionCheck != 0) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},1001); //Any number
            }
        } else {
            Log.d(TAG, "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
        }
    }

    private void listInternalStorage() {
        Log.d(TAG, "checkInternalStorage: Started.");
        try {
            //Check if there's a SD card
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SD card found.", Toast.LENGTH_SHORT).show();
            } else {
                //specify the path to the SD card
                Log.d("hhhhh",pathStack.get(pathIndex));
                currentDirectory = new File(pathStack.get(pathIndex));
                Log.d("hhhhh",pathStack.get(pathIndex));
                Log.d(TAG, "checkInternalStorage: directory path: " + pathStack.get(pathIndex));
            }

            // list out all the files and directories in the specified directory
            files = currentDirectory.listFiles();
            // listFiles returns null for a plain file or an unreadable directory. Reading .length
            // then throws into the catch, leaving the adapter and the visible list as they were.
            filePaths = new String[files.length];
            fileNames = new String[files.length];

            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
            }

            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
            }
            // Full paths are shown, not names, so that the click handler can compare a clicked
            // item directly with the paths stored in pathStack.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filePaths);
            fileListView.setAdapter(adapter);
        }catch (NullPointerException e){
            Log.e(TAG, "checkInternalStorage: NULLPOINTEREXCEPTION " + e.getMessage() );
        }

    }

    private void restoreDatabase(String backupDir) {
        try {
            // Opening the writable database is how the helper yields its file path; it is closed
            // right after so that the file can be overwritten.
            String currentDBPath = database.getWritableDatabase().getPath();

            String myPath = currentDBPath;
            Log.d("mypathjjjj",myPath);
            database.close();
            // Stale -shm and -wal files from the old database could be applied to the copied file,
            // so they are removed before the copy.
            File file = new File(myPath + "-shm");
            File file1 = new File(myPath + "-wal");
            if (file.exists())
                file.delete();
            if (file1.exists()) {
                file1.delete();
                Log.d("hhhh","delete");
            }


            //selection of the backup file
            //creating the file through backupDir provided
            // and extrating data from the file
            File backupFile = new File(backupDir);
            FileInputStream mInput = new FileInputStream(backupFile);

            //saving the data from the file to phones database
            try {
                OutputStream mOutput = new FileOutputStream(myPath);
                try {
                byte[] mBuffer = new byte[1024];
                int mLength;
                // read returns -1 at end of file, so the loop stops there; each pass writes only
                // the mLength bytes actually read.
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);

                }
                mOutput.flush();
                } finally {
                    mOutput.close();
                }

            } catch (Exception ex) {
                // Copy failures are wrapped here. The outer catch then shows the toast and
                // rethrows, so the exception leaves the click handler.
                throw new RuntimeException(ex);
            } finally {
                mInput.close();
            }
            Toast.makeText(RestoreActivity.this, "restore DB!", Toast.LENGTH_SHORT).show();

            // After a successful copy the user is sent to the login screen, and this activity
            // finishes so that Back does not return here.
            Intent intent = new Intent(this, LoginForAdminandEmployeeActivity.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            Toast.makeText(this, "copyDatabase: backup error", Toast.LENGTH_SHORT).show();
            throw new RuntimeException(e);
        }
    }
    // creating list view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        fileListView = (ListView) findViewById(R.id.lvInternalStorage);
        upDirectoryButton = (Button) findViewById(R.id.btnUpDirectory);
        sdCardButton = (Button) findViewById(R.id.btnViewSDCard);
        appHelper = new DatabaseManager(this);
        appHelper.open();
        database = DatabaseHelper.getInstance(this);
        requestStoragePermissions();

        sdCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pathIndex=0;
                pathStack = new ArrayList<>();
                pathStack.add(pathIndex, System.getenv("EXTERNAL_STORAGE"));
                Log.d(TAG, "btnSDCard: " + pathStack.get(pathIndex));

                // On API 23 and later, a missing write permission triggers a request with code 1
                // and an early return; listing resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0)) {
                        RestoreActivity.this.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1
                        );
                        return;
                    }
                }
                listInternalStorage();
            }
        });





        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tracing a file tap: the first tap pushes the file, its listing fails quietly,
                // and the parent list stays on screen. A second tap on that same entry now equals
                // the stack top, so restoreDatabase runs.
                selectedPath= pathStack.get(pathIndex);
                if(selectedPath.equals(adapterView.getItemAtPosition(i))){
                    Log.d(TAG, "lvInternalStorage: Selected a file for upload: " + selectedPath);
                    restoreDatabase(selectedPath);
                }else {
                    pathIndex++;
                    pathStack.add(pathIndex, (String) adapterView.getItemAtPosition(i));
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0)) {
                            RestoreActivity.this.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1
                            );
                            return;
                        }
                    }
                    listInternalStorage();
                    Log.d(TAG, "lvInternalStorage: " + pathStack.get(pathIndex));
                }

            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result, the write permission, is checked. A denial leaves the
                // screen unchanged until the user taps a button or an entry again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    listInternalStorage();
                    break;
                }


        }
    }

}
