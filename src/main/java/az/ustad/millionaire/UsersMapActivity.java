/*
 * Shows players' ratings as clustered markers on a Google map and lists them in a bottom panel
 * when the user taps. onCreate and onResume both ask the map fragment for its map, and onMapReady
 * then runs startMapLoad once. startMapLoad centres the camera, builds the ClusterManager and its
 * renderer, and wires the map's events into it. readItems then fetches ratings through Volley and
 * feeds them to the manager. Cluster and item taps either toast a summed rating or fill the rl
 * panel through showRatingDialog. The map, cluster manager, latlng, rl and progressBar fields are
 * shared across these steps.
 */
package az.ustad.millionaire;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import az.ustad.millionaire.Adapter.MapScoreAdapter;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.webmodel.PwmEnumDateInterval;
import az.ustad.millionaire.webmodel.PwmLocRatingData;
import az.ustad.millionaire.webmodel.PwmReqGetLocTopRating;
import az.ustad.millionaire.webmodel.PwmRespGetLocTopRating;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Of the four cluster callbacks implemented, only onClusterClick and onClusterItemClick do any
 * work.
 */
public  class UsersMapActivity extends FragmentActivity implements ClusterManager.OnClusterClickListener<PwmLocRatingData>, ClusterManager.OnClusterInfoWindowClickListener<PwmLocRatingData>, ClusterManager.OnClusterItemClickListener<PwmLocRatingData>, ClusterManager.OnClusterItemInfoWindowClickListener<PwmLocRatingData>,OnMapReadyCallback {


    /**
     * Created in startMapLoad and null until the map is ready, so every cluster callback depends
     * on onMapReady having run.
     */
    private ClusterManager<PwmLocRatingData> mClusterManager;
    ProgressBar progressBar;
    /**
     * Centre for the wide initial view and also the target of the zoom-in after ratings arrive.
     */
    LatLng latlng;
    private Cluster<PwmLocRatingData> clickedCluster;
    private PwmLocRatingData clickedClusterItem;
    private Dialog dialog;
    /**
     * Panel holding the score list. showRatingDialog shows it and a user gesture on the map hides
     * it. It stays null if setUpMap throws in onCreate.
     */
    RelativeLayout rl;
    /**
     * Sent as the request type in readItems; nothing shown here changes it from TOTAL.
     */
    PwmEnumDateInterval dateInterval =PwmEnumDateInterval.TOTAL;

    /**
     * Besides capping zoom, this drives onClusterClick: zoom at or above 14 opens the list instead
     * of the total toast.
     */
    float MAX_ZOOM_LEVEL=17;

    private GoogleMap mMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setUpMap throws if R.id.map is missing or is not a SupportMapFragment, and the catch
        // turns that into a short toast.
        try {
            setUpMap();
            rl=(RelativeLayout) findViewById(R.id.map_rl2);
            Toast.makeText(this,getString(R.string.str_locMapInfo),Toast.LENGTH_LONG).show();
        } catch (Exception e){
            Toast.makeText(this,"Your device doesn't support Google Map or Internet connection problem",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A map that failed in onCreate has shown its fallback toast there already.
        try {
            // Requests the map a second time, so onMapReady can be called more than once.
            setUpMap();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without this guard a repeat callback would rebuild the cluster manager and listeners and
        // fetch the ratings again.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMaxZoomPreference(MAX_ZOOM_LEVEL);
        startMapLoad();
    }

    /**
     * The cast fails for any other fragment type; callers catch that.
     */
    private void setUpMap() {
         // If the map is not instantiated yet, get a notification when the map is ready to be used.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }
    protected GoogleMap getMap() {
        return mMap;
    }

    /**
     * Needs mMap already assigned, because getMap() and mMap are used directly below.
     */
    protected void startMapLoad() {
         progressBar= (ProgressBar) findViewById(R.id.facebook_scores_progressbar);
        LocalDataHelper localDataHelper=new LocalDataHelper(this);
        String lat=localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String lon=localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        // Only the latitude is checked. When it is missing, both coordinates come from string
        // resources; otherwise the cached pair is parsed. Zoom 2.0 starts from a near-world view.
        if (lat== null || lat.isEmpty())
        {   lat = getString(R.string.str_location_lat);
            lon = getString(R.string.str_location_lon);
            latlng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        }
        else
        {
            latlng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        }
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 2.0f));
        // The map's camera-idle, marker-click and info-window events are forwarded to the manager.
        // It reclusters on idle and dispatches taps to this activity's four callbacks.
        mClusterManager = new ClusterManager<PwmLocRatingData>(this, getMap());
        mClusterManager.setRenderer(new PersonRenderer());
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures hide the panel and its button. The API-driven animations in
                // onClusterClick and readItems leave a panel that was just opened visible.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    rl.setVisibility(View.GONE);
                    Button btn=(Button)rl.getRootView().findViewById(R.id.map_button);
                    btn.setVisibility(View.GONE);
                }
            }
        });



        getMap().setOnCameraIdleListener(mClusterManager);

        // A failure while starting the request is only logged, so the map stays usable without
        // markers.
        try {
        readItems();
        } catch (Exception e) {
            Log.e("Read loc markers",e.toString());
        }
    }

    /**
     * Asynchronous: the progress bar stays visible until either the success or the error listener
     * runs.
     */
    private void readItems() {

        WebServiceClientVolley wsClient = new WebServiceClientVolley();
        progressBar.setVisibility(View.VISIBLE);
        PwmReqGetLocTopRating reqData=new PwmReqGetLocTopRating();
        reqData.setAppId(UtilHelper.GetWebServiceAppId());
        reqData.setType(this.dateInterval);

        wsClient.getLocTopRating(reqData, new Response.Listener<PwmRespGetLocTopRating>() {
            @Override
            public void onResponse(PwmRespGetLocTopRating respData) {
                progressBar.setVisibility(View.GONE);
                List<PwmLocRatingData> ratingDatas = respData.getRatingDatas();
                // A null or empty list adds nothing, but the camera still zooms to latlng at level
                // 10.
                if (ratingDatas != null && ratingDatas.size() > 0 ) {
                    mClusterManager.addItems(ratingDatas);
                }
                getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10.0f));
                // Needed after addItems so the new items are grouped and drawn without waiting for
                // the next camera idle.
                mClusterManager.cluster();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Draws a lone rating with the loc_profile background and a group with loc_profile_cluster
     * plus its item count.
     */
    private class PersonRenderer extends DefaultClusterRenderer<PwmLocRatingData> {
        private final IconGenerator mIconGenerator = new IconGenerator(UsersMapActivity.this);
        private final IconGenerator mClusterIconGenerator = new IconGenerator(UsersMapActivity.this);
        private final ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        public PersonRenderer() {

            // Needs both the map and mClusterManager, which is why startMapLoad builds it only
            // after assigning the manager.
            super(UsersMapActivity.this, getMap(), mClusterManager);
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);


            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

            // A single item's icon is a square ImageView of custom_profile_image size, inset on
            // every side by custom_profile_padding.
            mDimension = (int) getResources().getDimension(R.dimen.custom_profile_image);
            mImageView = new ImageView(UsersMapActivity.this);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(PwmLocRatingData person, MarkerOptions markerOptions) {
            // Draw a single person.
            Drawable drawable=  ResourcesCompat.getDrawable(getResources(),
                    R.drawable.loc_profile, null);
            mIconGenerator.setBackground(drawable);
            mIconGenerator.makeIcon();
                        BitmapDescriptor icon=BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
            markerOptions.icon(icon);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<PwmLocRatingData> cluster, MarkerOptions markerOptions) {
            // Note: this method runs on the UI thread. Don't spend too much time in here.
            Drawable drawable=  ResourcesCompat.getDrawable(getResources(),
                    R.drawable.loc_profile_cluster, null);
            mClusterIconGenerator.setBackground(drawable);

            // The count becomes the icon text, so a group of 12 ratings shows "12" on the cluster
            // background.
            BitmapDescriptor icon=BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
            markerOptions.icon(icon);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }

    }


    @Override
    public boolean onClusterClick(final Cluster<PwmLocRatingData> cluster) {
        clickedCluster=cluster;

        Object[] items=cluster.getItems().toArray();

        BigInteger totalRate= BigInteger.ZERO;
        if ( mMap.getCameraPosition().zoom>= MAX_ZOOM_LEVEL-3)
        {
            int maxCount=mMap.getCameraPosition().zoom>= MAX_ZOOM_LEVEL ?200:1500;

            showRatingDialog(items,maxCount);

        }
        else {
            for (int i = 0; i < items.length; i++) {
                PwmLocRatingData item = (PwmLocRatingData) items[i];
                totalRate = totalRate.add(item.getUserRating());
            }

            // ToMoney's output has commas turned into dots before its digits are localised into
            // the str_total_award text.
            Toast.makeText(this, UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(totalRate).replace(',', '.'))), Toast.LENGTH_SHORT).show();
        }

        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center of the bounds.

        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The bounds cover every item in the cluster. The 100-pixel padding keeps edge markers off
        // the screen border.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds

        try {

            // newLatLngBounds throws if the map view has not been laid out yet, so the failure is
            // only printed.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        } catch (Exception e) {

            e.printStackTrace();

        }
        return true;
    }





    /**
     * Each call resets the panel to its short height with the button tagged "min" at 0°. It then
     * lists the tapped items sorted by place, and offers the expand button only for three or more
     * entries.
     */
    public void showRatingDialog(Object [] item,int scale){
        rl.setVisibility(View.VISIBLE);
        ListView scoreList = (ListView) rl.findViewById(R.id.map_list);
        Button btn=(Button)rl.getRootView().findViewById(R.id.map_button);

        ViewGroup.LayoutParams l = rl.getLayoutParams();
        l.height=(int)getResources().getDimension(R.dimen.map_rating_list_height_short) ;
        btn.setTag("min");
        btn.setRotation(0);
        rl.setLayoutParams(l);

        List<PwmLocRatingData>   rates= new ArrayList<PwmLocRatingData>();

        for (int i = 0; i < item.length; i++) {
            rates.add((PwmLocRatingData)item[i]);
        }
        if(rates.size()>=3){
            btn.setVisibility(View.VISIBLE);
        }
        else
        {
            btn.setVisibility(View.GONE);
        }

        Collections.sort(rates,new Comparator<PwmLocRatingData>() {
            @Override
            public int compare(PwmLocRatingData lhs, PwmLocRatingData rhs) {
                // Ascending, so place 1 comes first; equal places keep their relative order, since
                // Collections.sort is stable.
                return  Integer.valueOf(lhs.getUserPlace()).compareTo(rhs.getUserPlace());
            }
        });

        scoreList.setAdapter(new MapScoreAdapter(this, rates));


        // Replaced on every call, so the toggle always sees the latest rates and list. The tag
        // "max" means expanded; a null or "min" tag expands.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup.LayoutParams l = rl.getLayoutParams();

                if(btn.getTag() != null && btn.getTag().equals("max") ){
                    l.height=(int)getResources().getDimension(R.dimen.map_rating_list_height_short) ;
                    btn.setTag("min");
                       btn.animate().rotation(0).setDuration(500);


                }
                else {
                    DisplayMetrics displayMetrics= new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Expanded height starts at three quarters of the screen, for example 1200 px
                    // on a 1600 px display.
                    l.height=3*displayMetrics.heightPixels/4;

                    // It is then capped at a third of the entry count times the list's current,
                    // short height. For example, 6 entries in a 300 px list cap it at 6*300/3 =
                    // 600 px.
                    if(l.height>(float)(rates.size()*scoreList.getHeight())/3){
                    l.height=(rates.size()*scoreList.getHeight())/3;

                    }

                    btn.setTag("max");
                    btn.animate().rotation(180).setDuration(500);

                }

                rl.setLayoutParams(l);


            }
        });

    }




    @Override
    public void onClusterInfoWindowClick(Cluster<PwmLocRatingData> pwmLocRatingDataCluster) {

    }

    @Override
    public boolean onClusterItemClick(PwmLocRatingData item) {
        clickedClusterItem=item;
        showRatingDialog(new Object []{item},500);
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(PwmLocRatingData item) {



    }
    /**
     * onCreate inflates this layout. It must provide the map, map_rl2, map_list, map_button and
     * progress bar ids looked up in this class.
     */
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

}
