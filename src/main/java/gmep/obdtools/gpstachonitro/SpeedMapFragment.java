/*
 * Shows a recorded trip as a speed-over-time graph next to a map of its route, and lets the user
 * refresh or delete it and share a combined screenshot. onCreateView builds the views and replaces
 * the static handlers with ones bound to this instance, then asks for the map asynchronously.
 * onMapReady stores the map and starts a track load, and a message to mapHandler (as
 * MapUpdateThread sends) reads the speed series and track arrays held in MainActivity. It styles
 * and draws the graph, draws the route and fades out the loading image. Tapping a graph point
 * moves the map to the matching track position, and screenshotHandler triggers a map snapshot that
 * is merged with a stats image and shared.
 */
package gmep.obdtools.gpstachonitro;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

public class SpeedMapFragment extends android.support.v4.app.Fragment implements com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Keeps the RGB channels and replaces alpha. For example, a line color of 0xFF2196F3 with
     * alpha 100 becomes 0x642196F3, about 39% opaque, which configureSeries uses for the fill
     * under the graph line.
     */
    private static int withAlpha(int originalColor, byte alpha) {
        int r = Color.red(originalColor);
        int g = Color.green(originalColor);
        int b = Color.blue(originalColor);
        return Color.argb(alpha, r, g, b);
    }

    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static so that handlers and other classes reach the views of the most recently created
     * instance; they are reassigned in onCreateView and onMapReady.
     */
    public static GraphView graphView;
    public static com.google.android.gms.maps.GoogleMap map;
    /**
     * Captured in onCreateView and used by overlayBitmaps to place the map image, so a screenshot
     * must not be taken before a view was created.
     */
    private static int screenHeight;
    public static com.jjoe64.graphview.series.LineGraphSeries<com.jjoe64.graphview.series.DataPoint> speedSeries;
    /**
     * Only the latest tap marker is kept here; the tap listener hides it before adding a new one.
     */
    private static com.google.android.gms.maps.model.Marker speedMarker;

    public View rootView;
    public static TrackLoaderTask dataLoadTask = new TrackLoaderTask();
    /**
     * pointSelected doubles as the stop condition of the tap listener's search loop, and
     * selectedIndex is the track index it found; mapHandler resets both when a new track is drawn.
     */
    public static boolean pointSelected = false;
    public static int selectedIndex = 0;
    /**
     * Initial camera target used in onMapReady until a loaded track replaces the view with its
     * bounds.
     */
    private static final LatLng defaultLocation = new LatLng(50.106445, 8.676777);

    private ImageView loadingView;
    /**
     * Before onCreateView runs these are plain main-thread handlers whose handleMessage does
     * nothing, so messages sent to them are dropped; onCreateView replaces each with one that acts
     * on this fragment's views.
     */
    public static Handler graphHandler = new Handler(Looper.getMainLooper());
    public static Handler fadeHandler = new Handler(Looper.getMainLooper());
    public static Handler kmhHandler = new Handler(Looper.getMainLooper());
    public static Handler mphHandler = new Handler(Looper.getMainLooper());
    public static Handler gridHandler = new Handler(Looper.getMainLooper());
    public static Handler mapHandler = new Handler(Looper.getMainLooper());
    public static Handler screenshotHandler = new Handler(Looper.getMainLooper());



    /************ MAP METHODS *************/

    public static Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        // The result has the size and config of bitmap1, which is drawn first as the base layer.
        // bitmap2 is centred horizontally and placed at the top offset screenHeight minus the
        // pager height. For example, widths 1080 and 1000 give left 40, and screenHeight 1920 with
        // pagerHeight 800 gives top 1120. The width difference is halved in integer arithmetic
        // before becoming a float, so an odd difference rounds down.
        Bitmap overlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        float left = (bitmap1.getWidth() - bitmap2.getWidth()) / 2;
        float top = screenHeight - MapAndStatsActivity.pagerHeight;
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, left, top, null);
        return overlay;
    }

    /**
     * LatLngBounds.Builder.build throws if nothing was included, so callers pass a non-empty
     * array; mapHandler checks the length before calling.
     */
    public static LatLngBounds boundsOf(LatLng[] latLngs) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        return builder.build();
    }

    public static void startDataLoad() {
        // A new TrackLoaderTask is made for every load, and dataLoadTask always refers to the most
        // recent one.
        dataLoadTask = new TrackLoaderTask();
        dataLoadTask.execute();
    }

    /**
     * Sends mapHandler a message, so the map and graph work runs on the main looper even though
     * this is started as a separate thread. mapHandler ignores the message's obj value.
     */
    public static class MapUpdateThread extends Thread {
        @Override
        public void run() {
            Message msg = mapHandler.obtainMessage();
            msg.obj = true;
            mapHandler.sendMessage(msg);
        }
    }

    /************* METHODS *****************/

    private void applyImmersiveMode() {
        // Skipped while detached. On KitKat and newer the sticky immersive flag is added so the
        // bars come back only briefly after a swipe; older versions get the same flags without it.
        // The call is repeated after dialogs, map setup, data redraws and resume to hide the
        // system bars again.
        if(getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private int getLineColor() {
        // Color set 0 uses the user-chosen Prefs color, sets 1 to 8 use the third color of the
        // matching resource set. Any other set number, or a detached fragment, falls back to
        // Prefs.getColor3.
        int lineColor = Prefs.getColor3();
        if(getActivity() != null) {
            switch (Prefs.getColorset()) {
                case 0:
                    lineColor = Prefs.getColor3();
                    break;
                case 1:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set1_3);
                    break;
                case 2:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set2_3);
                    break;
                case 3:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set3_3);
                    break;
                case 4:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set4_3);
                    break;
                case 5:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set5_3);
                    break;
                case 6:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set6_3);
                    break;
                case 7:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set7_3);
                    break;
                case 8:
                    lineColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set8_3);
                    break;
            }
        }
        return lineColor;
    }

    private int getBackgroundColor() {
        // Same selection as getLineColor but with the first color of each set, and Prefs.getColor1
        // for set 0. The fallback for an unknown set or a detached fragment is still
        // Prefs.getColor3.
        int backgroundColor = Prefs.getColor3();
        if(getActivity() != null) {
            switch (Prefs.getColorset()) {
                case 0:
                    backgroundColor = Prefs.getColor1();
                    break;
                case 1:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set1_1);
                    break;
                case 2:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set2_1);
                    break;
                case 3:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set3_1);
                    break;
                case 4:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set4_1);
                    break;
                case 5:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set5_1);
                    break;
                case 6:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set6_1);
                    break;
                case 7:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set7_1);
                    break;
                case 8:
                    backgroundColor = android.support.v4.content.ContextCompat.getColor(this.getActivity(), R.color.set8_1);
                    break;
            }
        }
        return backgroundColor;
    }

    public static SpeedMapFragment newInstance(int sectionNumber) {
        SpeedMapFragment fragment = new SpeedMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        loadingView = (ImageView) rootView.findViewById(R.id.loading);
        // Using the same color as multiplier and additive tints the loading image toward the theme
        // line color.
        loadingView.setColorFilter(new LightingColorFilter(getLineColor(), getLineColor()));

        graphView = (GraphView) rootView.findViewById(R.id.graph);

        //actual graph to be displayed:
        Date date = Calendar.getInstance().getTime();
        // A one-point series at the current time with speed 0, so the graph has data to draw
        // before the real series arrives through mapHandler.
        com.jjoe64.graphview.series.LineGraphSeries<com.jjoe64.graphview.series.DataPoint> series = new com.jjoe64.graphview.series.LineGraphSeries<>(
                new com.jjoe64.graphview.series.DataPoint[] {new com.jjoe64.graphview.series.DataPoint(date, 0.0)});
        graphView.addSeries(series);

        if (getActivity() != null) {
            // The map lives in the activity's platform fragment manager, not in this support
            // fragment's children. getMapAsync calls onMapReady later, which starts the data load.
            MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;

        //FloatingActionButton initialization & listener
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // In display mode 0 the button becomes a refresh button; in every other mode it keeps its
        // layout icon and asks to delete the current record.
        if(MainActivity.displayMode ==0)
            fab.setImageResource(R.drawable.ic_refresh_white_24px);
        fab.setBackgroundTintList(ColorStateList.valueOf(getBackgroundColor()));
        fab.setColorFilter(getLineColor());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the loading image in, reloads the track and asks StatsFragment to update.
                // The fade-out comes later from fadeHandler, once mapHandler has finished
                // redrawing.
                if(MainActivity.displayMode ==0) {
                    ObjectAnimator animFadein = ObjectAnimator.ofFloat(loadingView, "alpha",
                            0f, 1f);
                    animFadein.setDuration(500);
                    animFadein.start();
                    startDataLoad();
                    Message historyMsg = StatsFragment.updateHandler.obtainMessage();
                    historyMsg.obj = true;
                    StatsFragment.updateHandler.sendMessage(historyMsg);
                } else {
                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    dialog.setTitle("DELETE DATA");
                    dialog.setMessage("This will erase all currently shown data. Do you want to proceed?");
                    dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //clear data
                            MainActivity.deleteRecord(MainActivity.currentRecord);
                            Message historyMsg = HistoryListFragment.updateHandler.obtainMessage();
                            historyMsg.obj = true;
                            HistoryListFragment.updateHandler.sendMessage(historyMsg);
                            getActivity().finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
                applyImmersiveMode();
            }
        });

        // Fades the loading image out over one second; mapHandler sends this at the end of every
        // redraw, whether or not a track was drawn.
        fadeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ObjectAnimator animFadeout = ObjectAnimator.ofFloat(loadingView, "alpha",
                        1f, 0f);
                animFadeout.setDuration(1000);
                animFadeout.start();
                super.handleMessage(msg);
            }
        };

        // Lets other classes redraw the graph from the current speedSeries without configuring it
        // again; configureSeries must already have set speedSeries.
        graphHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                refreshGraph();
                super.handleMessage(msg);
            }
        };

        kmhHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A missing speed is shown as 0. Snackbar duration 0 is the long display length.
                Object kmh = msg.obj;
                if (kmh==null) kmh = 0;
                Snackbar.make(rootView, "Speed: "+kmh+" km/h", 0)
                        .setAction("Action", null).show();
                super.handleMessage(msg);
            }
        };

        mphHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object mph = msg.obj;
                if (mph==null) mph = 0;
                Snackbar.make(rootView, "Speed: "+mph+" mph", 0)
                        .setAction("Action", null).show();
                super.handleMessage(msg);
            }
        };

        // Installs a label formatter that adds the speed unit to y labels and formats x values as
        // dates. It only applies, and only calls the superclass, when
        // MainActivity.graphLabelsEnabled is set. refreshGraph queues a message here, so the
        // formatter is set again after each graph refresh.
        gridHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(MainActivity.graphLabelsEnabled) {
                    graphView.getGridLabelRenderer().setLabelFormatter(new com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter(getActivity()) {
                        @Override
                        public String formatLabel(double value, boolean isValueX) {
                            if (!isValueX) {
                                // Prefs.getGallonsActive selects imperial units, so y labels read
                                // "mph"; otherwise they read "km/h".
                                if(!Prefs.getGallonsActive())
                                    return super.formatLabel(value, false) + " km/h";
                                else
                                    return super.formatLabel(value, false) + " mph";
                            } else
                                return super.formatLabel(value, true);
                        }
                    });
                    super.handleMessage(msg);
                }
            }
        };

        mapHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The redraw is posted to rootView so it runs on the UI thread after any pending
                // work for this view. The series is configured before refreshGraph because
                // refreshGraph adds the static speedSeries that configureSeries assigns.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(MainActivity.speedSeries!=null) {
                            configureSeries();
                            refreshGraph();
                            // The route and camera are only touched when positions exist. This
                            // keeps an empty track out of boundsOf, which would throw. The camera
                            // is fitted to all positions with 20 pixels of padding.
                            if (MainActivity.trackPath != null && MainActivity.trackPositions != null && MainActivity.trackPositions.length > 0) {
                                //Track visual initialization
                                com.google.android.gms.maps.model.PolylineOptions mapRouteOptions = new com.google.android.gms.maps.model.PolylineOptions()
                                        .addAll(MainActivity.trackPath)
                                        .width(10.0F)
                                        .color(getLineColor())
                                        .geodesic(true);
                                map.addPolyline(mapRouteOptions);
                                LatLngBounds trackBounds = boundsOf(MainActivity.trackPositions);
                                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(trackBounds, 20));

                                // A new track invalidates any earlier tap selection.
                                pointSelected = false;
                                selectedIndex = 0;
                            }
                        }
                        // Sent after the redraw attempt in every case, so the loading image fades
                        // even when no series or track was available.
                        Message fadeMsg = fadeHandler.obtainMessage();
                        fadeMsg.obj = true;
                        fadeHandler.sendMessage(fadeMsg);
                    }
                });
                applyImmersiveMode();
                super.handleMessage(msg);
            }
        };

        screenshotHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message carries the file path of the stats image; it is stored because the
                // snapshot callback reads it later, asynchronously.
                screenshotPath = (String) msg.obj;
                shareScreenshot();
                super.handleMessage(msg);
            }
        };

        applyImmersiveMode();

        return rootView;
    }

    private String screenshotPath;

    public void shareScreenshot() {
        // The map snapshot arrives asynchronously. The stats image from screenshotPath is the base
        // and the map is drawn over it by overlayBitmaps, then written as PNG to a fixed file
        // under Screenshots, replacing any earlier one, and offered through a share chooser. The
        // quality value 90 has no effect for PNG. Any exception while decoding, writing or sharing
        // is printed and the share is skipped.
        com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback callback = new com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap mapBitmap) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots/GPSSpeedynitro.png";
                new File(path).getParentFile().mkdirs();
                try {
                    Bitmap statsBitmap = BitmapFactory.decodeFile(screenshotPath);
                    try (FileOutputStream fout = new FileOutputStream(path)) {
                        overlayBitmaps(statsBitmap, mapBitmap).compress(Bitmap.CompressFormat.PNG, 90, fout);
                        fout.flush();
                    }
                    File file = new File(path);
                    Uri share = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GPS Speedy nitro");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, share);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    SpeedMapFragment.this.startActivity(Intent.createChooser(shareIntent, "Share through:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Needs map to have been set by onMapReady; before that it is null.
        map.snapshot(callback);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // The map reference is stored before the permission check so snapshots and track drawing
        // work even without location access.
        if (googleMap != null) {
            //renderers & listeners
            map = googleMap;
            map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);

            // Without any location permission the map is left unconfigured, but the track is
            // still loaded
            if (getActivity() != null
                    && android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                startDataLoad();
                return;
            }

            // setMyLocationEnabled needs a location permission, which is why every setting from
            // here on runs only after the check above passes.
            map.setTrafficEnabled(false);
            map.setIndoorEnabled(false);
            map.setBuildingsEnabled(false);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);

            // A provisional view at zoom 15 with a 20 degree tilt; mapHandler replaces it with the
            // track bounds once data is drawn.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(defaultLocation)
                    .zoom(15.0F)
                    .tilt(20.0F)
                    .build();
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

            startDataLoad();
        }
        applyImmersiveMode();
    }

    /**
     * Drops every series, including the placeholder from onCreateView, and adds the static
     * speedSeries. Where a style is set twice, such as label colors first white and then the line
     * color, the later call wins. Horizontal labels are hidden, so only the y labels show the unit
     * formatter that gridHandler applies.
     */
    public void refreshGraph() {
        //Graph initialization
        graphView.removeAllSeries();
        graphView.refreshDrawableState();
        graphView.addSeries(speedSeries);
        graphView.getGridLabelRenderer().setGridColor(0xFF888888);
        graphView.getGridLabelRenderer().setHighlightZeroLines(true);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(0xFFFFFFFF);
        graphView.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(getLineColor());
        graphView.getGridLabelRenderer().setVerticalLabelsColor(getLineColor());
        graphView.getGridLabelRenderer().setLabelVerticalWidth(35);
        graphView.getGridLabelRenderer().setTextSize(18.0F);
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphView.getGridLabelRenderer().setNumHorizontalLabels(2);
        graphView.getGridLabelRenderer().setNumVerticalLabels(2);
        // Queued rather than called directly, so the formatter is set after this method has
        // finished styling the renderer.
        Message gridMsg = gridHandler.obtainMessage();
        gridMsg.obj = true;
        gridHandler.sendMessage(gridMsg);

        //Scrolling properties
        graphView.getViewport().setScrollable(true);
        // The y range is fixed from 0 to the preferred maximum instead of following the data, so
        // graphs of different trips share a scale.
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setMinY(0.0);

        // Preference index 0 to 7 selects 30, 50, 80, 100, 150, 210, 250 or 300 as the top of the
        // y axis; for example, index 4 gives 0 to 150. Any other index leaves the previous maximum
        // in place.
        switch(Prefs.getMaxspeedset()) {
            case 0: graphView.getViewport().setMaxY(30.0); break;
            case 1: graphView.getViewport().setMaxY(50.0); break;
            case 2: graphView.getViewport().setMaxY(80.0); break;
            case 3: graphView.getViewport().setMaxY(100.0); break;
            case 4: graphView.getViewport().setMaxY(150.0); break;
            case 5: graphView.getViewport().setMaxY(210.0); break;
            case 6: graphView.getViewport().setMaxY(250.0); break;
            case 7: graphView.getViewport().setMaxY(300.0); break;
        }
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.refreshDrawableState();

        // Flag set in MainActivity so other code can see that the graph has been drawn at least
        // once.
        MainActivity.graphRefreshed = true;
    }

    public void configureSeries() {
        // Takes the series loaded into MainActivity and styles it in place. The fill under the
        // line is the line color at alpha 100 of 255.
        speedSeries = MainActivity.speedSeries;

        speedSeries.setDataPointsRadius(6.0F);
        speedSeries.setThickness(1);
        speedSeries.setDrawBackground(true);
        speedSeries.setBackgroundColor(withAlpha(getLineColor(), (byte) 100));
        speedSeries.setColor(getLineColor());

        // Tapping a point shows its speed and moves the map to where it was recorded
        final com.jjoe64.graphview.series.OnDataPointTapListener tapListener = new com.jjoe64.graphview.series.OnDataPointTapListener() {
            @Override
            public void onTap(com.jjoe64.graphview.series.Series series, com.jjoe64.graphview.series.DataPointInterface dataPoint) {
                // Only one marker is visible at a time; the earlier one is hidden rather than
                // removed.
                if (speedMarker != null) {
                    speedMarker.setVisible(false);
                }

                pointSelected = false;

                if (!Prefs.getGallonsActive()) {
                    Message kmhMsg = kmhHandler.obtainMessage();
                    // The speed is truncated to an int for the snackbar and the marker, so 87.9
                    // shows as 87.
                    kmhMsg.obj = (int) dataPoint.getY();
                    kmhHandler.sendMessage(kmhMsg);

                    // Searches trackPoints for the entry whose x value, its time, equals the
                    // tapped point. That index is then used in trackPositions, so both arrays must
                    // be in the same order and of at least the same length. pointSelected ends the
                    // loop at the first match; with no match the camera and marker stay unchanged.
                    for (int i = 0; i < MainActivity.trackPoints.length & !pointSelected; i++)
                        if (MainActivity.trackPoints[i].getX() == dataPoint.getX()) {
                            selectedIndex = i;
                            pointSelected = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(MainActivity.trackPositions[selectedIndex])
                                    .zoom(17.0F)
                                    .tilt(20.0F)
                                    .build();
                            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // The marker takes the hue of the theme line color, a value from 0 to
                            // 360 as defaultMarker expects; saturation and brightness are dropped.
                            int currentThemeColor = getLineColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(currentThemeColor, hsv);
                            float currentThemeHue = hsv[0];

                            speedMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                    .position(MainActivity.trackPositions[selectedIndex])
                                    .title("Speed:")
                                    .snippet(((int) dataPoint.getY()) + " km/h")
                                    .visible(true)
                                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(currentThemeHue))
                            );
                            speedMarker.showInfoWindow();
                        }
                } else {
                    // Same search and marker as the metric branch, except that the speed goes to
                    // mphHandler and the marker text ends in "mph".
                    Message mphMsg = mphHandler.obtainMessage();
                    mphMsg.obj = (int) dataPoint.getY();
                    mphHandler.sendMessage(mphMsg);

                    for (int i = 0; i < MainActivity.trackPoints.length & !pointSelected; i++)
                        if (MainActivity.trackPoints[i].getX() == dataPoint.getX()) {
                            selectedIndex = i;
                            pointSelected = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(MainActivity.trackPositions[selectedIndex])
                                    .zoom(17.0F)
                                    .tilt(20.0F)
                                    .build();
                            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

                            int currentThemeColor = getLineColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(currentThemeColor, hsv);
                            float currentThemeHue = hsv[0];

                            speedMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                    .position(MainActivity.trackPositions[selectedIndex])
                                    .title("Speed:")
                                    .snippet(((int) dataPoint.getY()) + " mph")
                                    .visible(true)
                                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(currentThemeHue))
                            );
                            speedMarker.showInfoWindow();
                        }

                }
            }
        };
        speedSeries.setOnDataPointTapListener(tapListener);

        // Flag set in MainActivity so other code can see that the series has been styled and given
        // its tap listener.
        MainActivity.seriesConfigured = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system bars again when the fragment returns to the foreground.
        applyImmersiveMode();
    }
}
