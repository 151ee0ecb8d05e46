/*
 * Runs the sign-up screen: it collects a name, an email, a password typed twice, a nationality and
 * an optional profile picture, checks them, and sends them as one multipart upload to the register
 * URL before moving on to the login screen. The spinner listener writes the chosen nationality to
 * shared preferences on every selection, and both the spinner's initial position and the upload's
 * nationality field are read back from there, so those preferences are the state shared between
 * setup and sending. The picture goes from the upload button through the storage permission check
 * and the picker to onActivityResult, which keeps the chosen Uri and bitmap. When the form is
 * sent, uploadMultipart turns that Uri into a file path, shrinking it with decodeFile, or uses a
 * default drawable written to the cache. A user who is already logged in is sent to the main
 * screen, and Back opens RegisterElegirSubliga instead.
 */
package com.pelrelia.motogpmanager.ui.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelia.motogpmanager.R;
import com.pelrelia.motogpmanager.app.AppConfig;
import com.pelrelia.motogpmanager.app.AppController;
import com.pelrelia.motogpmanager.app.ScalingUtilities;
import com.pelrelia.motogpmanager.helper.SessionManager;
import com.pelrelia.motogpmanager.ui.configurations.PolicyPrivacyActivity;
import com.pelrelia.motogpmanager.ui.configurations.TCActivity;
import com.pelrelia.motogpmanager.ui.login.LoginUser;
import com.pelrelia.motogpmanager.ui.main.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.gotev.uploadservice.MultipartUploadRequest;

/**
 * The activity is its own click listener, so onClick tells the upload, register and login-link
 * buttons apart by comparing view references.
 */
public class RegisterUser extends AppCompatActivity implements View.OnClickListener{
	private static final String TAG = RegisterUser.class.getSimpleName();
	private Button btnRegisterUser;
	private Button btnLinkToLoginScreenRegisterUser;
	private EditText etNameRegisterUser;
	private EditText etEmailRegisterUser;
	private EditText etPasswordRegisterUser;
	private EditText etRePasswordRegisterUser;
	private GoogleApiClient client;

	private SessionManager session;
	private ImageView imageProfileRegisterUser;
	/**
	 * Request code given to startActivityForResult by both picker variants and matched again in
	 * onActivityResult; both places must use this same value.
	 */
	private int PICK_IMAGE_REQUEST = 1;
	private Button buttonUploadImageProfileRegisterUser;
	/**
	 * Stays null until a picture is picked, and uploadMultipart uses null to mean "send the
	 * default avatar".
	 */
	private Uri filePath = null;
	/**
	 * The full-size picked bitmap, kept so that uploadMultipart can write it to the cache when the
	 * Uri cannot be resolved to a file path.
	 */
	private Bitmap bitmap;
	private Spinner spinnerNationalitys;
	/**
	 * Name of the preferences file from which nationality and its flag drawable name are both
	 * written and read in this class.
	 */
	public static final String MY_PREFS_NAME = "MotoGPManager";
	private ImageView nationalityFlag;
	private TextView textViewTerms;
	private TextView textViewPolityPrivacy;
	private CheckBox checkBox_terms;

	/**
	 * ALL permissions
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
	/**
	 * Wires up the views, the links to the terms and privacy screens, the session redirect and the
	 * nationality spinner, then routes the three buttons to onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);

		buttonUploadImageProfileRegisterUser = findViewById(R.id.buttonUploadImageProfileRegisterUser);
		btnRegisterUser = findViewById(R.id.btnRegisterUser);
		btnLinkToLoginScreenRegisterUser = findViewById(R.id.btnLinkToLoginScreenRegisterUser);
		imageProfileRegisterUser = findViewById(R.id.imageProfileRegisterUser);
		etNameRegisterUser = findViewById(R.id.etNameRegisterUser);
		etEmailRegisterUser = findViewById(R.id.etEmailRegisterUser);
		etPasswordRegisterUser = findViewById(R.id.etPasswordRegisterUser);
		etRePasswordRegisterUser = findViewById(R.id.etRePasswordRegisterUser);
		textViewTerms = findViewById(R.id.textViewTerms);
		textViewPolityPrivacy = findViewById(R.id.textViewPolityPrivacy);
		nationalityFlag = findViewById(R.id.nationalityFlagRegister);
		checkBox_terms = findViewById(R.id.checkBox_terms);

		textViewTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterUser.this, TCActivity.class);
				startActivity(intent);

			}
		});

		textViewPolityPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterUser.this, PolicyPrivacyActivity.class);
				startActivity(intent);
			}
		});

		// The checkbox's own label is emptied because the agreement wording is shown by the two
		// clickable text views beside it, each of which opens its own screen through the listeners
		// above.
		checkBox_terms.setText("");
		textViewTerms.setText(Html.fromHtml(getString(R.string.agree) + " " + getString(R.string.tac)));
		textViewTerms.setClickable(true);
		textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());
		textViewPolityPrivacy.setText(Html.fromHtml(" " + getString(R.string.conjunciony) + " " + getString(R.string.policy_privacy)));
		textViewPolityPrivacy.setClickable(true);
		textViewPolityPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
		checkBox_terms.setMovementMethod(LinkMovementMethod.getInstance());
		// Session Manager
		session = new SessionManager(getApplicationContext());

		// Check if user is already logged in or not
		if (session.isLoggedIn()) {
			// User is already logged in. Take him to main activity
			Intent intent = new Intent(this,
					MainActivity.class);
			// finish() does not end onCreate, so the rest of the setup below still runs before
			// this activity closes.
			startActivity(intent);
			finish();
		}

		spinnerNationalitys = findViewById(R.id.nationality_spinnerRegister);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.nationalitys_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerNationalitys.setAdapter(adapter);
		// SharedPreferences instances
		SharedPreferences pref =  AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		String no_nationality = getString(R.string.no_nationality);
		String default_nationality = pref.getString("nationality",no_nationality);
		// Preselects the last saved nationality label, or the "no nationality" label on first use.
		// ArrayAdapter.getPosition gives -1 for a label that is not in the array.
		spinnerNationalitys.setSelection(adapter.getPosition(default_nationality));

		// Each selection, including the one the spinner reports after its initial setSelection,
		// saves both the shown label and a drawable name, and then swaps the flag image.
		spinnerNationalitys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = parent.getItemAtPosition(position).toString();
				String nationality = "";
				SharedPreferences pref =  AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Labels are matched by text against fixed positions 0 to 31, so the drawable
				// names must stay in the same order as the nationalities array. If two labels were
				// equal, the earlier position would win. A position above 31 matches no branch, so
				// nothing is saved.
				if(item.equals(parent.getItemAtPosition(0).toString())){
					nationality="no_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(1).toString())){
					nationality="andorra_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(2).toString())){
					nationality="argentina_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(3).toString())){
					nationality="australia_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(4).toString())){
					nationality="austria_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(5).toString())){
					nationality="belgium_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(6).toString())){
					nationality="brasil_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(7).toString())){
					nationality="canada_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(8).toString())){
					nationality="colombia_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(9).toString())){
					nationality="czech_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(10).toString())){
					nationality="eeuu_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(11).toString())){
					nationality="finland_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(12).toString())){
					nationality="france_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(13).toString())){
					nationality="germany_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(14).toString())){
					nationality="greece_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(15).toString())){
					nationality="indonesia_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(16).toString())){
					nationality="irish_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(17).toString())){
					nationality="italy_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(18).toString())){
					nationality="japan_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(19).toString())){
					nationality="malaysia_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(20).toString())){
					nationality="monaco_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(21).toString())){
					nationality="netherland_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(22).toString())){
					nationality="poland_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(23).toString())){
					nationality="portuguese_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(24).toString())){
					nationality="qatar_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(25).toString())){
					nationality="rumanian_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(26).toString())){
					nationality="san_marino_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(27).toString())){
					nationality="south_africa_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(28).toString())){
					nationality="spain_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(29).toString())){
					nationality="switzerland_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(30).toString())){
					nationality="thailand_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				} else if(item.equals(parent.getItemAtPosition(31).toString())){
					nationality="uk_flag";
					editor.putString("nationality",item);
					editor.putString("nationality_flag_path",nationality);
					editor.commit();
				}
				// convertPathToId turns the saved name, such as "spain_flag" for position 28, into
				// a drawable id for the flag view.
				if(nationality!=""){
					nationalityFlag.setImageResource(convertPathToId(nationality));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Listener para los botones
		buttonUploadImageProfileRegisterUser.setOnClickListener(this);
		btnRegisterUser.setOnClickListener(this);
		btnLinkToLoginScreenRegisterUser.setOnClickListener(this);
	}
	/**
	 * Looks the name up among this package's drawables. Resources.getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	private int convertPathToId(String name) {
		Context context = AppController.getAppContext();
		int convertedID =
				context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return convertedID;
	}

	/**
	 * Called only after onClick has validated the form. It re-reads and trims the fields itself,
	 * picks the image file to send, queues the upload and then leaves for the login screen.
	 */
	public void uploadMultipart() {
		String name = etNameRegisterUser.getText().toString().trim();
		String email = etEmailRegisterUser.getText().toString().trim();
		String password = etPasswordRegisterUser.getText().toString().trim();
		// The sub-league name must come in this activity's launch extras. getExtras() returns null
		// when the intent carries no extras at all.
		String subligue_name = getIntent().getExtras().getString("subligue_name");
		String decodepath = null;
		//NATIONALITY
		SharedPreferences pref =  AppController.getAppContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		String no_nationality = getString(R.string.no_nationality);
		// Sends the flag drawable name, not the shown label. It falls back to the "no nationality"
		// string if the spinner listener never stored a value.
		String nationality_spinner = pref.getString("nationality_flag_path",no_nationality);
		// IMAGE
		//We don't have now a image path because user didn't update his/her avatar so we need to get from the drawables folder in res
		if(filePath==null){
			// With no picture chosen, the bundled no_pilot drawable is written as a PNG into
			// cache/drawable so the upload has a real file to attach.
			Bitmap BitPic = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.no_pilot);
			// The app's own cache folder needs no storage permission.
			File folder = new File(getCacheDir() + File.separator + "drawable");
			boolean success = true;
			if (!folder.exists()) {
				success = folder.mkdirs();
			}
			if (success) {
				saveBitmapToFile(folder, "no_pilot.PNG", BitPic, Bitmap.CompressFormat.PNG, 100);
			} else {
				Log.e("app", "Couldn't create target directory.");
			}
			// This path is built even if the folder could not be made or the write failed; in that
			// case the upload call below is where the missing file would surface.
			decodepath = getCacheDir() + File.separator + "drawable" + File.separator + "no_pilot.PNG";
		} else {
			String path = getPath(filePath);
			// A picture that the media store can't name is sent from the bitmap read for the preview.
			if (path == null && bitmap != null && saveBitmapToFile(getCacheDir(), "picked.PNG", bitmap, Bitmap.CompressFormat.PNG, 100)) {
				path = new File(getCacheDir(), "picked.PNG").getAbsolutePath();
			}
			// Shrinks the picked image toward 200 by 200. If it is already small enough or cannot
			// be scaled, the path passed in comes back unchanged.
			decodepath = decodeFile(path, 200, 200);
		}


		try {
            // A random id per request lets the upload library track this upload apart from any
            // others.
            String uploadId = UUID.randomUUID().toString();
            //Creating a multi part request
            new MultipartUploadRequest(this, uploadId, AppConfig.URL_REGISTER)
                    .addFileToUpload(decodepath, "image") //Adding file
                    .addParameter("name", name) //Adding text parameter to the request
					.addParameter("email", email) //Adding text parameter to the request
					.addParameter("password", password)
					.addParameter("subligue_name", subligue_name)
					.addParameter("nationality", nationality_spinner)
					.setMaxRetries(2)
					.startUpload(); //Starting the upload
            // startUpload only hands the request to the library, and no result callback is
            // registered here, so the success toast and the move to login happen without waiting
            // for the server's reply.
            Log.d(TAG, "Register Response: " + uploadId  + " " + name + " " + email + " " + subligue_name);
			Toast.makeText(getApplicationContext(), getString(R.string.reg_success), Toast.LENGTH_LONG).show();
			// Launch login activity
			Intent intent = new Intent(RegisterUser.this,
					LoginUser.class);
			startActivity(intent);
			finish();
        } catch (Exception exc) {
            // Any failure while building or queueing the request shows its message and keeps the
            // user on this screen with the form filled in.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Below API 19 it opens a chooser for GET_CONTENT limited to image/jpeg. From API 19 it picks
	 * directly from the external images table. Both paths report back under PICK_IMAGE_REQUEST.
	 */
	private void showFileChooser() {
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setType("image/jpeg");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,
					getResources().getString(R.string.select_picture)), PICK_IMAGE_REQUEST);
		} else {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, PICK_IMAGE_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code, or a result without a data Uri leaves the
		// earlier picture and filePath as they were.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == AppCompatActivity.RESULT_OK && data != null && data.getData() != null) {
			filePath = data.getData();
			try {
				// filePath is already set when this throws, so a failed read leaves a new Uri
				// paired with the previous bitmap, or with null on a first pick.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
				Bitmap reducedBitmap = ScalingUtilities.getResizedBitmap(bitmap, 200);
				imageProfileRegisterUser.setImageBitmap(reducedBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns a path to a copy no larger than the desired box, or the original path. Every
	 * exception and error is caught and swallowed, so a null or unreadable path is also returned
	 * as is.
	 */
	private String decodeFile(String path, int DESIREDWIDTH, int DESIREDHEIGHT) {
		String strMyImagePath = null;
		Bitmap scaledBitmap = null;

		try {
			// Part 1: Decode image
			Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

			// Only a bitmap wider or taller than the box is rescaled. For example, a decoded
			// 150x120 bitmap returns the original path at once, while a 400x300 one is scaled with
			// FIT and written to a temp file.
			if (!(unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT)) {
				// Part 2: Scale image
				scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
			} else {
				unscaledBitmap.recycle();
				return path;
			}

			// Store to tmp file

			String extr = getCacheDir().toString();
			// The temp copy lives in a fixed folder under the app cache with a fixed name, so each
			// call overwrites the previous copy.
			File mFolder = new File(extr + "/TMMFOLDER");
			if (!mFolder.exists()) {
				mFolder.mkdir();
			}

			String s = "tmp.png";

			File f = new File(mFolder.getAbsolutePath(), s);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				// The scaled bitmap is written as JPEG at quality 75, whatever the file's
				// extension says.
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				fos.flush();
				fos.close();
				// Only a copy written whole is uploaded; else the original path is.
				strMyImagePath = f.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			scaledBitmap.recycle();
		} catch (Throwable e) {
		}

		// strMyImagePath is set only after the copy is written and closed, so any failure falls
		// back to the original path.
		if (strMyImagePath == null) {
			return path;
		}
		return strMyImagePath;

	}
	/**
	 * This expects a URI whose first column holds an id, optionally after a "type:" prefix. It
	 * then looks that id up in the external images table to get the file path. It returns null
	 * when the URI is not of that kind or the id finds no row.
	 */
	public String getPath(Uri uri) {
		// The first cursor is closed before the second query reuses the variable, and the finally
		// block closes whichever cursor is current.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		try {
			cursor.moveToFirst();
			String document_id = cursor.getString(0);
			// The id is whatever follows the last colon, so "image:42" gives "42". With no colon,
			// lastIndexOf returns -1, and adding 1 keeps the whole string.
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor.close();
			cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		} catch (RuntimeException e) {
			// A null cursor, an empty result or a missing DATA column all show up here as runtime
			// exceptions and give null. uploadMultipart then falls back to the cached bitmap.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Writes the bitmap into dir/fileName. It returns false only when an IOException occurs, for
	 * example when the directory is missing.
	 */
	public boolean saveBitmapToFile(File dir, String fileName, Bitmap bm, Bitmap.CompressFormat format, int quality) {
		File imageFile = new File(dir,fileName);
		FileOutputStream fos = null;
		boolean condition = true;
		try {
			fos = new FileOutputStream(imageFile);
			// The boolean result of compress is not checked, so a compress that reports failure
			// without throwing still returns true.
			bm.compress(format, quality, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("app",e.getMessage());
			condition = false;
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return condition;
	}
	/**
	 * Checks the address against a case-insensitive pattern. The local part uses word characters,
	 * dots and hyphens; then come one or more "label." groups and a final run of at least two
	 * letters.
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Check if the user needs to update the permissions.
	 */

	public boolean checkPermissionREAD_EXTERNAL_STORAGE(
			final Context context) {
		// Before Android M, permissions are granted at install time, so the method returns true at
		// once. From M on, it returns true only if READ_EXTERNAL_STORAGE is already granted. The
		// context must be an Activity because of the casts below.
		int currentAPIVersion = Build.VERSION.SDK_INT;
		if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					showDialog("External storage", context,
							Manifest.permission.READ_EXTERNAL_STORAGE);

				} else {
					ActivityCompat
							.requestPermissions(
									(Activity) context,
									new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
									MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
				// Whether the rationale dialog or the system prompt was shown, false is returned.
				// The picker is not opened on this click, and the user must tap the button again
				// after granting.
				return false;
			} else {
				return true;
			}

		} else {
			return true;
		}
	}
	/**
	 * This method shows an alert dialog when is asked to allow some permission
	 *
	 * @param msg the message that will be set
	 * @param context the context from the activity
	 * @param permission the permission to be checked
	 */

	public void showDialog(final String msg, final Context context,
						   final String permission) {
		// Asks for the permission only when the positive button is pressed. The dialog is
		// cancelable, and dismissing it requests nothing. All requests use the storage request
		// code, whatever permission is passed.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setCancelable(true);
		alertBuilder.setTitle("Permission necessary");
		// With the message "External storage", the dialog reads "External storage permission is
		// necessary".
		alertBuilder.setMessage(msg + " permission is necessary");
		alertBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions((Activity) context,
								new String[] { permission },MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
					}
				});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}
	/**
	 * This method is used when we press "yes" or "no" when asked to allow some permission
	 *
	 * @param requestCode     Identifier of the current permission
	 * @param permissions     A reference to our permission
	 * @param grantResults    The results acquired from user
	 * 
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// A grant does not open the picker here; only a denial of the storage request shows a
		// toast. Other request codes go to the superclass.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
			// The result of only the first requested permission is checked, which matches the
			// single-permission requests made in this class.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission Denied
				Toast.makeText(this, "GET_IMAGE Denied", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
	@Override
	public void onClick(View v) {
		if (v == buttonUploadImageProfileRegisterUser) {
			//check the permissions first when we press the  upload profile picture button
			boolean check = checkPermissionREAD_EXTERNAL_STORAGE(this);
			// check is true only when the permission is already granted, so a first tap on Android
			// M and later only triggers the permission request.
			if(check) {
				showFileChooser();
			}
		}
		if (v == btnRegisterUser) {
			// Register Button Click event
			String name = etNameRegisterUser.getText().toString().trim();

			if(name.contains("'")) {
				name = name.replaceAll("'","\'");
			}
			String email = etEmailRegisterUser.getText().toString().trim();
			String password = etPasswordRegisterUser.getText().toString().trim();
			if(password.contains("'")) {
				password = password.replaceAll("'","\'");
			}
			String repassword = etRePasswordRegisterUser.getText().toString().trim();
			// The checks run in a fixed order: all four fields filled in, both passwords equal,
			// terms box ticked, then email format. Only the first failing check shows its message.
			// Values are trimmed first, so a field holding only spaces counts as empty.
			if (!name.isEmpty() && !email.isEmpty()
					&& !password.isEmpty() && !repassword.isEmpty()) {
				if(password.equals(repassword)){
					if(checkBox_terms.isChecked()){
						if(isEmailValid(email)){
							// Only a form that passes every check reaches the upload, which
							// re-reads the fields from the views.
							uploadMultipart();
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.check_email), Toast.LENGTH_LONG).show();
						}

					}else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.check_tac), Toast.LENGTH_LONG)
								.show();
					}

				}else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.pass_different), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.details), Toast.LENGTH_LONG)
						.show();
			}
		}

		// Leaves for the login screen and finishes this one, so Back from login does not return
		// here.
		if (v == btnLinkToLoginScreenRegisterUser) {
				Intent i = new Intent(getApplicationContext(),
						LoginUser.class);
				startActivity(i);
				finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Back does not return to whatever screen was below this one. It finishes this screen and
		// starts RegisterElegirSubliga as a new activity.
		finish();
		Intent intent = new Intent(this, RegisterElegirSubliga.class);
		startActivity(intent);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Reports a "REGISTER Screen" view to the app's tracker each time this screen comes to the
		// foreground, including after returning from the picker or from the permission prompt.
		AppController.getInstance().trackScreenView("REGISTER Screen");
	}
}
