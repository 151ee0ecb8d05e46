/*
 * Shows the locally stored user and lets them replace their picture or delete their account.
 * onCreate reads the name, email and picture file name from SQLiteHandler and starts a picture
 * download. The change-picture button leads through the storage permission check to the gallery
 * picker. onActivityResult shrinks and uploads the chosen image, and the UploadStatusDelegate
 * callbacks implemented here report the outcome and store the new picture name. The delete button
 * asks for confirmation and runs DeleteAccount. The email read in onCreate identifies the user to
 * both server calls, and the stored name keys the local picture update.
 */
package com.pelrelia.motogpmanager.ui.configurations;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.JSONParser;
import com.pelrelia.motogpmanager.app.ScalingUtilities;
import com.pelrelia.motogpmanager.helper.SQLiteHandler;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.ui.login.LoginUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My account": shows the stored user's name, email and picture, sends a new picture to
 * AppConfig.URL_EDIT, and deletes the account through AppConfig.URL_DELETE_ACCOUNT.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener, UploadStatusDelegate {

    private static final String TAG = EditProfile.class.getSimpleName();
    /**
     * Request code checked in onActivityResult to recognise the gallery picker's answer.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    JSONParser jParser = new JSONParser();
    /**
     * Kept after onCreate because updatePicture and deleteUsers are called on it later.
     */
    private SQLiteHandler db;
    private String user_name;
    /**
     * Identifies the user to both the picture upload and the account deletion.
     */
    private String user_email;
    private ImageView imageProfile;
    private Button btnChangePicture;
    private Button btnDeleteAccount;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        setToolbar();

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        user_name = user.get("name");
        user_email = user.get("email");

        imageProfile = (ImageView) findViewById(R.id.imageEditProfile);
        ((TextView) findViewById(R.id.txtNameEditProfile)).setText(user_name);
        ((TextView) findViewById(R.id.txtEmailEditProfile)).setText(user_email);
        // The picture URL is the AppConfig.TAG_USER_PICTURE prefix followed by the stored file
        // name; a failed download shows the no_pilot placeholder.
        new ImageDownloaderTask(imageProfile).execute(AppConfig.TAG_USER_PICTURE + user.get("picture"));

        btnChangePicture = (Button) findViewById(R.id.btnChangePictureEditProfile);
        btnDeleteAccount = (Button) findViewById(R.id.btnDeleteAccountEditProfile);
        btnChangePicture.setOnClickListener(this);
        btnDeleteAccount.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarEditProfile);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.edit_profile_title));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and the two checks are independent ifs.
        if (v == btnChangePicture) {
            // As in RegisterUser: the storage permission first, then the media store picker. After
            // a grant the user taps the button again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        PICK_IMAGE_REQUEST);
            }
        }
        if (v == btnDeleteAccount) {
            // Nothing is sent until the positive button is pressed; the null negative listener
            // just closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.edit_profile_delete_confirm))
                    .setPositiveButton(getString(R.string.edit_profile_delete_account), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DeleteAccount().execute();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI are ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The picture is shrunk to fit 200x200, as RegisterUser does, and written as JPEG 75
                // to a temporary file that is uploaded with the user's email.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                Bitmap reducedBitmap = ScalingUtilities.getResizedBitmap(bitmap, 200);
                // A fixed file name in the cache directory, so each new pick overwrites the
                // previous temporary picture.
                File f = new File(getCacheDir(), "tmp.jpg");
                FileOutputStream fos = new FileOutputStream(f);
                reducedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                // The stream is closed before the upload starts, so the whole JPEG is written when
                // the upload service reads the file.
                fos.close();

                // A random UUID gives every upload its own id. Up to two retries are allowed, and
                // this activity receives the status callbacks. "image" and "email" are the form
                // field names sent to the server.
                new MultipartUploadRequest(this, UUID.randomUUID().toString(), AppConfig.URL_EDIT)
                        .addFileToUpload(f.getAbsolutePath(), "image")
                        .addParameter("email", user_email)
                        .setMaxRetries(2)
                        .setDelegate(this)
                        .startUpload();
            } catch (Exception exc) {
                // Any failure reading, scaling, writing or queuing the picture shows the
                // exception's message and no upload is made.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Progress is not shown; only completion and error are handled.
     */
    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    /**
     * The server answers {"success":1,"picture":"<new file name>"}: the new name is stored locally
     * and the picture shown.
     */
    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        Log.d(TAG, "Edit Response: " + serverResponse.getBodyAsString());
        try {
            JSONObject json = new JSONObject(serverResponse.getBodyAsString());
            // The return skips the error toast; a different success value or an unparsable body
            // falls through to it.
            if (json.getInt("success") == 1) {
                String picture = json.getString("picture");
                // The local record is updated by user name, so the next onCreate downloads the new
                // file.
                db.updatePicture(picture, user_name);
                // The picture is fetched again from the server's URL rather than taken from the
                // local bitmap.
                new ImageDownloaderTask(imageProfile).execute(AppConfig.TAG_USER_PICTURE + picture);
                Toast.makeText(this, getString(R.string.edit_profile_picture_updated), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getString(R.string.edit_profile_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        // The same generic message is shown whatever the exception or server response.
        Toast.makeText(this, getString(R.string.edit_profile_error), Toast.LENGTH_LONG).show();
    }

    /**
     * A cancelled upload leaves the screen unchanged.
     */
    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
    }

    /**
     * Deletes the account on the server; on success the local user and session are removed and
     * the login screen replaces every open screen.
     */
    class DeleteAccount extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditProfile.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", user_email));
            // Sent as a POST form field; the JSON answer is passed unchanged to onPostExecute.
            JSONObject json = jParser.makeHttpRequest(AppConfig.URL_DELETE_ACCOUNT, "POST", params);
            Log.d("Delete account: ", json.toString());
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // optInt returns 0 when "success" is missing or not a number, so such a response
            // counts as a failure instead of throwing.
            if (json.optInt("success") == 1) {
                // Local user data and the login flag are cleared before the login screen is
                // started.
                db.deleteUsers();
                new SessionManager(getApplicationContext()).setLogin(false);
                Intent intent = new Intent(EditProfile.this, LoginUser.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(EditProfile.this, getString(R.string.edit_profile_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    //Task that downloads the user picture in a separated thread; no_pilot when it fails
    static class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference, in a static class, so a running download keeps neither the ImageView
         * nor the activity alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // params[0] is the full picture URL built by the caller.
                urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Any status other than 200 skips decoding and returns null, which shows the
                // placeholder.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which also leads to the
                    // placeholder.
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                // Network and URL errors are logged with the URL and end in the same null result.
                Log.w("ImageDownloader", "Error downloading image from " + params[0]);
            } finally {
                if (urlConnection != null) {
                    // Runs on every path, including after a successful decode, so the connection
                    // is always closed.
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view may already be collected if the screen is gone; then the result is dropped.
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.no_pilot);
                }
            }
        }
    }
}
