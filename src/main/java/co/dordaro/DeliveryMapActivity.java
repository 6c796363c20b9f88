/*
 * Lets the user pick a delivery point on a Google map and returns that point, a phone number and a
 * delivery price to the calling activity. onCreate binds the views and asks for the map, and
 * onMapReady reads the client position, the per-km price and the distance limit from the intent,
 * wires the camera and button listeners, and starts the GPS and permission checks. Each time the
 * camera settles, the map centre becomes the candidate point. btn_pilih_lokasi sends it with the
 * client position through OkhttpRequester, and onTaskCompleted parses the route reply into a
 * distance, an address and a price. set_lokasi_btn returns a result only after a reply for the
 * current pin has been accepted.
 */
package co.dordaro;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryMapActivity extends FragmentActivity implements OnMapReadyCallback, AsyncTaskCompleteListener {

    /**
     * Stays null until onMapReady runs, which is why updateLocationUI returns early when it is
     * still unset.
     */
    private GoogleMap mMap;
    /**
     * Used when centring on the device position or the fallback client position; the first view in
     * onMapReady uses the wider zoom 13 instead.
     */
    private static final int DEFAULT_ZOOM = 17;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Set to true by getLocationPermission or onRequestPermissionsResult, and read by
     * updateLocationUI and getDeviceLocation before they touch location APIs.
     */
    private boolean mLocationPermissionGranted = false;
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    private Location mLastKnownLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private EditText no_hp_delivery;
    private TextView total_ongkir_delivery,siboncel, lokasi_txt, total_jarak_member;
    private Button set_lokasi_btn, btn_batal_maps, btn_pilih_lokasi;
    private CardView card_delivery;
    private String jarak_tempuh;
    private int maks_km,harga_km, total_harga;
    /**
     * Becomes true only in the success branch of onTaskCompleted and false again on the next
     * camera idle, so set_lokasi_btn acts only on a price computed for the point now under the
     * centre.
     */
    private Boolean getData = false;
    private boolean setting_gps = false;
    /**
     * Counts the pins the map centre has rested on. A route request carries the number of its pin,
     * and a reply for an earlier pin is dropped.
     */
    private int nomor_pin = 0;
    private ProgressBar progressBar_maps;
    private LatLng defaultLang;
    /**
     * The client coordinates come from the intent and stay fixed; the member coordinates follow
     * the camera centre and are what btn_pilih_lokasi sends and set_lokasi_btn returns.
     */
    private double lat_client, lng_client, lat_member, lng_member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_map);

        if (savedInstanceState != null) {
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            CameraPosition mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }

        set_lokasi_btn = findViewById(R.id.set_lokasi_btn);
        lokasi_txt = findViewById(R.id.lokasi_txt);
        total_jarak_member = findViewById(R.id.total_jarak_member);
        card_delivery = findViewById(R.id.card_delivery);
        no_hp_delivery = findViewById(R.id.no_hp_delivery);
        btn_batal_maps = findViewById(R.id.btn_batal_maps);
        progressBar_maps = findViewById(R.id.progressBar_maps);
        btn_pilih_lokasi = findViewById(R.id.btn_pilih_lokasi);
        total_ongkir_delivery = findViewById(R.id.total_ongkir_delivery);
        siboncel = findViewById(R.id.siboncel);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Map-dependent setup cannot run here: the listeners, the intent extras and statusCheck
        // all wait for onMapReady, which this call triggers later.
        mapFragment.getMapAsync(this);

        btn_batal_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling returns RESULT_CANCELED with an intent that carries no extras.
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        progressBar_maps.setVisibility(View.INVISIBLE);

        // Missing extras fall back to a 1 km limit, a price of 1000 per km and built-in client
        // coordinates.
        maks_km = getIntent().getIntExtra("max_km", 1);
        harga_km = getIntent().getIntExtra("harga_km", 1000);
        lat_client = getIntent().getDoubleExtra("lat_client", -6.21462);
        lng_client = getIntent().getDoubleExtra("lng_client", 106.84513);

        defaultLang = new LatLng(lat_client, lng_client);

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLang, 13));
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Any camera move invalidates the last quote and a reply still on its way. The
                // confirm button stays hidden and inert until btn_pilih_lokasi fetches a fresh
                // response for the new centre.
                getData = false;
                set_lokasi_btn.setVisibility(View.GONE);
                nomor_pin++;
                progressBar_maps.setVisibility(View.INVISIBLE);

                // Reading the target only when the camera is idle means lat_member and lng_member
                // always hold the last settled centre, never a point mid-drag.
                lat_member = mMap.getCameraPosition().target.latitude;
                lng_member = mMap.getCameraPosition().target.longitude;

            }
        });


        // Runs after mMap is assigned, so the updateLocationUI calls it leads to do not hit the
        // null-map early return.
        statusCheck();

        set_lokasi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while no current quote exists, so a stale price or address is
                // never returned.
                if (getData){

                    // A blank phone field blocks the result and puts an error on the field; any
                    // non-empty text is accepted as it is.
                    if (TextUtils.isEmpty(no_hp_delivery.getText().toString())) {
                        no_hp_delivery.setError("Silahkan ini nomor telepon anda");
                        no_hp_delivery.requestFocus();
                    } else {
                        Intent intent = new Intent();
                        // The result carries the pin coordinates, the address shown in lokasi_txt,
                        // the phone text and the integer price from the last accepted reply.
                        intent.putExtra("lat_member", lat_member);
                        intent.putExtra("lng_member", lng_member);
                        intent.putExtra("nama", lokasi_txt.getText().toString());
                        intent.putExtra("no_hp_delivery", no_hp_delivery.getText().toString());
                        intent.putExtra("total_harga", total_harga);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });

        btn_pilih_lokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar stays visible until a reply with the current pin number arrives or the
                // camera settles again; a stale reply returns before hiding it.
                progressBar_maps.setVisibility(View.VISIBLE);
                HashMap<String, String> data = new HashMap<>();
                data.put("url", getString(R.string.helpclient) + "akun/getmaps.php");
                data.put("lat_member", String.valueOf(lat_member));
                data.put("lng_member", String.valueOf(lng_member));
                data.put("lat_client", String.valueOf(lat_client));
                data.put("lng_client", String.valueOf(lng_client));
                // This activity is passed as the listener with the pin's number as task number.
                // The response is handled in onTaskCompleted.
                new OkhttpRequester(DeliveryMapActivity.this, data, nomor_pin, DeliveryMapActivity.this);
            }
        });

    }

    private void getLocationPermission() {
        // When the permission is already held, this sets the flag and goes straight back into
        // updateLocationUI; otherwise the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            updateLocationUI();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The flag is cleared first, so a denial, an empty result array or another request code
        // leaves location disabled, and nothing retries.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    mLocationPermissionGranted = true;
                    updateLocationUI();

                }
            }
        }
    }

    /**
     * Central switch for location: with permission it enables the my-location layer and centres
     * the camera, and without it, it clears the cached fix and asks for permission, which
     * re-enters here once granted.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }

        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                getDeviceLocation();
            } else {
                mLastKnownLocation = null;
                getLocationPermission();
            }
        } catch (SecurityException e)  {
            Log.e("updateLocationUI: %s", e.getMessage());
        }
    }

    private void getDeviceLocation() {
        try {
            if (mLocationPermissionGranted) {
                // Asks for the cached last fix rather than a new one; the camera move it causes
                // ends in a camera idle, which sets the member coordinates to that point.
                mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(this,
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (task.isSuccessful()) {
                                    mLastKnownLocation = (Location) task.getResult();
                                    // With no cached fix the camera falls back to the client
                                    // position from the intent, and the my-location button stays
                                    // enabled so the user can try again.
                                    if (mLastKnownLocation == null) {
                                        mMap.moveCamera(CameraUpdateFactory
                                                .newLatLngZoom(defaultLang, DEFAULT_ZOOM));
                                        mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                    } else {
                                        mMap.moveCamera(CameraUpdateFactory
                                                .newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(),
                                                        mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                                        // The device fix is handed to GueUtils the same way
                                        // onTaskCompleted hands over a priced pin.
                                        GueUtils.setLatitude(DeliveryMapActivity.this,mLastKnownLocation.getLatitude());
                                        GueUtils.setLongitude(DeliveryMapActivity.this,mLastKnownLocation.getLongitude());
                                    }
                                } else {
                                    // On a failed task the camera also falls back to the client
                                    // position, but the my-location button is turned off.
                                    mMap.moveCamera(CameraUpdateFactory
                                            .newLatLngZoom(defaultLang, DEFAULT_ZOOM));
                                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                                }
                            }
                        });
            }
        } catch (SecurityException e)  {
            Log.e("getDeviceLocation: %s", e.getMessage());
        }
    }



    //cek gps Method
    private void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With GPS off, the dialog appears only while GueUtils.getGpsStatus returns true; with GPS
        // on, location setup starts at once.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // The neutral button passes false to GueUtils.setGpsStatus. Either way,
            // updateLocationUI runs here, when the dialog is closed, or via onResume after the
            // location settings.
            if (GueUtils.getGpsStatus(this)){
                buildAlertMessageNoGps();
            } else {
                updateLocationUI();
            }

        } else {
            updateLocationUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setting_gps turns true once the user opens location settings from the dialog. It is
        // cleared here, so only the resume that returns from the settings re-runs the location
        // setup.
        if(setting_gps){
            setting_gps = false;
            updateLocationUI();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose one of its
     * three buttons, and each leads to updateLocationUI now or on return from settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS anda sedang tidak aktif, aktifkan GPS untuk dapatkan lokasi akurat anda?")
                .setCancelable(false)
                .setPositiveButton("Aktifkan GPS", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        setting_gps = true;
                    }
                })
                .setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        updateLocationUI();
                    }
                })
                .setNeutralButton("Jangan tampilkan lagi",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GueUtils.setGpsStatus(DeliveryMapActivity.this,false);
                        updateLocationUI();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    //end Cek GPS

    @Override
    public void onTaskCompleted(String result, int TaskNumber) {
        if (TaskNumber != nomor_pin) {
            return;
        }
        progressBar_maps.setVisibility(View.INVISIBLE);
        try {
            JSONObject objectGoogle = new JSONObject(result);
            String status_google = objectGoogle.optString("status");
            // A ZERO_RESULTS reply shows the not-found text and hides the confirm button; getData
            // keeps the false value the last camera idle gave it.
            if(status_google.equals("ZERO_RESULTS")){
                siboncel.setVisibility(View.VISIBLE);
                set_lokasi_btn.setVisibility(View.GONE);
                siboncel.setText("Nama Lokasi tidak ditemukan");
            } else {
                // Only the first route and its first leg are read. An empty array or a missing key
                // throws JSONException, which ends in the same not-found message as ZERO_RESULTS.
                JSONArray jArrayGoogle = objectGoogle.getJSONArray("routes");
                JSONObject jobjGoogle = jArrayGoogle.getJSONObject(0);
                JSONArray jArrayLegs = jobjGoogle.getJSONArray("legs");
                JSONObject jobjLeg = jArrayLegs.getJSONObject(0);

                JSONObject jobjJarak = jobjLeg.getJSONObject("distance");
                jarak_tempuh = jobjJarak.optString("text");
                total_jarak_member.setText(jarak_tempuh);
                // The leg distance value is taken in metres; the text form goes to the screen
                // unchanged.
                double total_jarak = jobjJarak.optDouble("value");
                // Rounds to one decimal kilometre: for 2345 m, 2345 / 1000 * 10 = 23.45, which
                // rounds to 23, and 23 / 10D gives 2.3 km.
                double jarakKm = Math.round(total_jarak / 1000 * 10)/10D;

                lokasi_txt.setText(jobjLeg.optString("end_address"));

                // Price is the per-km rate times the rounded distance, rounded to an int: 1000 *
                // 2.3 gives 2300.
                total_harga = (int) Math.round(harga_km * jarakKm);
                total_ongkir_delivery.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)));
                set_lokasi_btn.setVisibility(View.VISIBLE);
                getData = true;
                GueUtils.setLatitude(this, lat_member);
                GueUtils.setLongitude(this, lng_member);
                card_delivery.setVisibility(View.VISIBLE);

                progressBar_maps.setVisibility(View.INVISIBLE);

                // The limit is checked against the rounded distance, so with maks_km 1 a reply of
                // 1040 m (1.0 km) passes while 1060 m (1.1 km) hides the confirm button and shows
                // the limit message. getData is still true, but the button is gone.
                if(jarakKm > maks_km ){
                    siboncel.setVisibility(View.VISIBLE);
                    siboncel.setText("Jarak maksimal pengiriman yaitu " + String.valueOf(maks_km) + "km.");
                    set_lokasi_btn.setVisibility(View.GONE);
                } else {
                    set_lokasi_btn.setVisibility(View.VISIBLE);
                    siboncel.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or lacks the route fields, is shown to the user as a
            // location that could not be found.
            siboncel.setVisibility(View.VISIBLE);
            set_lokasi_btn.setVisibility(View.GONE);
            siboncel.setText("Nama Lokasi tidak ditemukan");
        }
    }

    @Override
    public void onTimeOut() {

    }
}
