/*
 * Tests the delivery map screen. A Mockito deep-stub GoogleMap is handed straight to onMapReady,
 * and a static mock of CameraUpdateFactory is opened and closed around each test. buka sets the
 * GPS provider state and starts the activity with a maximum distance, a price per km of 2000 and
 * the client's point. geser fetches the camera-idle listener the activity registered and fires it
 * with a new centre, and pilih adds the choose-location click. Quotes arrive asynchronously from
 * Toko, so tests wait with tunggu before reading the card.
 */
package co.dordaro;

import static co.dordaro.Toko.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * There are no Google Play services under Robolectric: a mocked GoogleMap stands in for the map
 * that getMapAsync would hand to onMapReady.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryMapActivityTest {

    /**
     * A static mock stays registered on the thread until it is closed; tearDown closes it so the
     * next test can open it again.
     */
    private MockedStatic<CameraUpdateFactory> kamera;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        Toko.start();
        // Replaces the factory's static calls with mock results, so camera updates are created
        // without the maps library.
        kamera = mockStatic(CameraUpdateFactory.class);
    }

    @After
    public void tearDown() {
        kamera.close();
    }

    private DeliveryMapActivity buka(int maxKm, boolean gps) {
        LocationManager lokasi = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider state decides whether the activity asks the user to turn GPS on.
        shadowOf(lokasi).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryMapActivity.class)
                .putExtra("max_km", maxKm).putExtra("harga_km", 2000)
                .putExtra("lat_client", -6.21462).putExtra("lng_client", 106.84513);
        DeliveryMapActivity activity = Robolectric.buildActivity(DeliveryMapActivity.class, intent).setup().get();
        // Deep stubs make chained calls on the map return mocks instead of null.
        map = mock(GoogleMap.class, RETURNS_DEEP_STUBS);
        activity.onMapReady(map);
        return activity;
    }

    /** Moves the map centre to the point, as a pan that comes to rest does. */
    private void geser(double lat, double lng) {
        // The centre is returned at zoom 17 with no tilt or bearing.
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(lat, lng), 17, 0, 0));
        ArgumentCaptor<GoogleMap.OnCameraIdleListener> idle = ArgumentCaptor.forClass(GoogleMap.OnCameraIdleListener.class);
        // Plain verify means exactly one call, so this fails if the activity registers its idle
        // listener more than once.
        verify(map).setOnCameraIdleListener(idle.capture());
        idle.getValue().onCameraIdle();
    }

    /** Moves the map centre to the point and asks for the quote. */
    private void pilih(DeliveryMapActivity activity, double lat, double lng) {
        geser(lat, lng);
        activity.findViewById(R.id.btn_pilih_lokasi).performClick();
    }

    private static String teks(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteFromTheRouteThenPhoneIsNeededForTheResult() {
        DeliveryMapActivity activity = buka(5, true);
        pilih(activity, -6.2, 106.83);
        tunggu(() -> activity.findViewById(R.id.card_delivery).getVisibility() == View.VISIBLE);
        // 2.3 km at 2000 per km gives 4600, shown as "Rp 4.600" and returned as total_harga.
        assertEquals("2.3 km", teks(activity, R.id.total_jarak_member));
        assertEquals("Titik antar -6.20000, 106.83000", teks(activity, R.id.lokasi_txt));
        assertEquals("Rp 4.600", teks(activity, R.id.total_ongkir_delivery));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_lokasi_btn).getVisibility());
        // The chosen point is also stored as text in preferences.
        assertEquals("-6.2", Toko.settings().getString("latitude", ""));
        assertEquals("106.83", Toko.settings().getString("longitude", ""));

        activity.findViewById(R.id.set_lokasi_btn).performClick();
        // Confirming without a phone number sets an error on the field and keeps the screen open.
        assertEquals("Silahkan ini nomor telepon anda", ((EditText) activity.findViewById(R.id.no_hp_delivery)).getError());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.no_hp_delivery)).setText("08123456789");
        activity.findViewById(R.id.set_lokasi_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent hasil = shadowOf(activity).getResultIntent();
        assertEquals(-6.2, hasil.getDoubleExtra("lat_member", 0), 0);
        assertEquals(106.83, hasil.getDoubleExtra("lng_member", 0), 0);
        assertEquals("Titik antar -6.20000, 106.83000", hasil.getStringExtra("nama"));
        assertEquals("08123456789", hasil.getStringExtra("no_hp_delivery"));
        assertEquals(4600, hasil.getIntExtra("total_harga", 0));
    }

    @Test
    public void movingThePinBeforeTheReplyDropsThatReply() {
        DeliveryMapActivity activity = buka(5, true);
        pilih(activity, -6.2, 106.83);
        // Moving the pin before the reply arrives must discard that reply.
        geser(-6.25, 106.85);
        long mulai = System.currentTimeMillis();
        // Waits 1.5 s of wall-clock time so any stale reply has had time to land.
        tunggu(() -> System.currentTimeMillis() - mulai > 1500);
        assertEquals(View.GONE, activity.findViewById(R.id.set_lokasi_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_delivery).getVisibility());

        pilih(activity, -6.25, 106.85);
        tunggu(() -> activity.findViewById(R.id.card_delivery).getVisibility() == View.VISIBLE);
        assertEquals("Titik antar -6.25000, 106.85000", teks(activity, R.id.lokasi_txt));
    }

    @Test
    public void tooFarOrNoRouteHidesTheConfirmButton() {
        // With a 1 km limit the 2.3 km route is refused, and the message names the limit.
        DeliveryMapActivity activity = buka(1, true);
        pilih(activity, -6.2, 106.83);
        tunggu(() -> activity.findViewById(R.id.siboncel).getVisibility() == View.VISIBLE);
        assertEquals("Jarak maksimal pengiriman yaitu 1km.", teks(activity, R.id.siboncel));
        assertEquals(View.GONE, activity.findViewById(R.id.set_lokasi_btn).getVisibility());

        // Both ZERO_RESULTS and an OK reply with no route data give the not-found message.
        for (String jawaban : new String[]{"{\"status\":\"ZERO_RESULTS\"}", "{\"status\":\"OK\"}"}) {
            // The message is hidden first so each reply has to show it again.
            activity.findViewById(R.id.siboncel).setVisibility(View.GONE);
            activity.onTaskCompleted(jawaban, 1);
            assertEquals("Nama Lokasi tidak ditemukan", teks(activity, R.id.siboncel));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.siboncel).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.set_lokasi_btn).getVisibility());
        }
    }

    @Test
    public void cancelFinishesWithoutAResult() {
        DeliveryMapActivity activity = buka(5, true);
        // Cancel finishes the screen without setting a result, which leaves RESULT_CANCELED.
        activity.findViewById(R.id.btn_batal_maps).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void gpsOffAsksUntilToldNotToShowAgain() {
        buka(5, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button stores the GPS prompt as turned off.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        tunggu(() -> !GueUtils.getGpsStatus(RuntimeEnvironment.getApplication()));

        buka(5, false);
        // The second start shows no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedLocationEnablesTheLayerAndFallsBackToTheClientPoint() {
        // With the permission granted the activity turns on the my-location layer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        buka(5, true);
        verify(map).setMyLocationEnabled(true);
        LatLng klien = new LatLng(-6.21462, 106.84513);
        // The camera is moved twice. One of those moves goes to the client point at zoom 17, which
        // is checked through the static factory mock.
        tunggu(() -> mockingDetails(map).getInvocations().stream()
                .filter(panggilan -> panggilan.getMethod().getName().equals("moveCamera")).count() == 2);
        kamera.verify(() -> CameraUpdateFactory.newLatLngZoom(klien, 17));
    }
}
