/*
 * Accepts a text/plain file sent from another app, resolves it to a file path and passes that path
 * to the reader. getUntreatedFile queries the content resolver for the intent URI's data column,
 * and uses KitKatUri.getPath only when the query returns no cursor. toReader hands the path to a
 * running MainActivity through extras. If no MainActivity is running, it saves the path in shared
 * preferences and starts LaunchActivity. In both cases this activity then finishes, and a null
 * path just finishes it.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.aldevio.poisonnovelgirl.util.KitKatUri;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

public class TReaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpData();
    }

    private void setUpData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String type = intent.getType();
        Logger.i("type  :   " + type);
        // A switch on a null String throws, so an intent without a MIME type just finishes.
        if (type == null) {
            finish();
            return;
        }
        switch (type) {
            case "text/plain":
                Bundle extras = intent.getExtras();
                // Both branches resolve the path from the intent's data URI; a "leftViewText"
                // extra only skips the null check on that URI.
                if(extras != null && null != extras.get("leftViewText")) {
                    toReader(getUntreatedFile(intent));
                } else {
                    Uri fileUri = intent.getData();
                    if (fileUri != null) {
                        toReader(getUntreatedFile(intent));
                    }
                }


            break;

        }
    }

    private String getUntreatedFile(Intent intent) {
        Uri uri = intent.getData();
        String[] proj = {MediaStore.Images.Media.DATA};

        String result = null;

        // An empty cursor (moveToFirst false) or a missing column (index -1) leaves result null,
        // and toReader then finishes without opening anything.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (null != cursor) {
            boolean hasRow = cursor.moveToFirst();

            int column_index = cursor
                    .getColumnIndex(proj[0]);
            if (hasRow && column_index != -1) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        } else {
            result = KitKatUri.getPath(this, uri);
        }
        return result;
    }

    private void toReader(String txtPath) {
        if (txtPath == null) {
            finish();
            return;
        }
        Logger.i(" txtPath   :  " + txtPath);
        // With MainActivity running, the path goes straight to it under the "action" value
        // "t_reader".
        boolean isExist = MainActivity.isExistMain();
        if(isExist) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("action", "t_reader");
            intent.putExtra("t_reader_path", txtPath);
            startActivity(intent);
        } else {
            // The path is stored under "t_reader_data_path" and the app restarts in a new task
            // with the activities above LaunchActivity cleared.
            SharedPreferencesUtils.setParam(TReaderActivity.this,"t_reader_data_path", txtPath);
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
