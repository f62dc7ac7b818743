/*
 * Shows one image in a zoomable PhotoDraweeView under a toolbar with an up arrow. onCreate takes
 * the image source from saved state or, on a first launch, from the intent extras URL and
 * LOCAL_URL. It uses a drawable in this app's resources named by LOCAL_URL when one exists, and
 * otherwise loads the URL string. onSaveInstanceState writes both values back, so a recreated
 * activity shows the same image.
 */
package org.bridedor.launchbox;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import me.relex.photodraweeview.PhotoDraweeView;

public class PhotoViewActivity extends AppCompatActivity {

    private PhotoDraweeView mPhotoDraweeView;
    /**
     * Keys shared by the intent extras and the saved state bundle, so both sources are read the
     * same way.
     */
    private static final String URL = "URL";
    private static final String LOCAL_URL = "LOCAL_URL";
    private String url;

    private String localUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL);
            localUrl = savedInstanceState.getString(LOCAL_URL);
        } else {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                url = extras.getString(URL);
                localUrl = extras.getString(LOCAL_URL);
            }
        }


        mPhotoDraweeView = findViewById(R.id.photo_drawee_view);
        // getIdentifier returns 0 when no drawable has that name, and no LOCAL_URL counts as 0 too,
        // which sends the code to the remote URL branch.
        int localImageRes = localUrl == null ? 0 : getResources().getIdentifier(localUrl, "drawable", getPackageName());
        if (localImageRes != 0) {
            // The res scheme with the numeric resource id as its path lets the view load the
            // drawable through the same setPhotoUri call as a remote image.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(localImageRes))
                    .build();
            mPhotoDraweeView.setPhotoUri(uri);
        } else {
            Uri uri = Uri.parse(url);
            mPhotoDraweeView.setPhotoUri(uri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(URL, url);
        outState.putString(LOCAL_URL, localUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
