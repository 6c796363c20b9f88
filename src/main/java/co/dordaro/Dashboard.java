/*
 * Main shop screen: a four-page pager switched from bottom navigation, toolbar shortcut icons with
 * badge counts, a balance panel and a store-closed banner. onCreate picks one of three paths from
 * stored session state: a logged-in user goes straight to setup, a user without a session goes to
 * login when login is required, and anyone else gets setup plus a settings request. Each request
 * is a map with a "url" entry, handed to OkhttpRequester with a numeric code, and every reply
 * comes back to onTaskCompleted, which branches on that code. Replies are stored through GueUtils
 * and pushed into the Home and Akun pages, reached through the adapter by index.
 */
package co.dordaro;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.dordaro.AKUN.CHAT.ChatActivity;
import co.dordaro.AKUN.CHAT.SemuaChatActivity;
import co.dordaro.AKUN.FavoriteActivity;
import co.dordaro.FRAGMENT_UTAMA.AkunFragment;
import co.dordaro.FRAGMENT_UTAMA.HomeFragment;
import co.dordaro.FRAGMENT_UTAMA.JelajahFragment;
import co.dordaro.FRAGMENT_UTAMA.TransaksiFragment;
import co.dordaro.KONFIRMASI.KeranjangBelanja;
import co.dordaro.NOTIFIKASI.NotifikasiActivity;
import co.dordaro.RIWAYAT_TRANSAKSI.DetailPesanan;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import id.costum.kostumViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Acts as the reply listener for every request it starts, and as a OneSignal subscription observer
 * so the push identity can be linked to the user.
 */
public class Dashboard extends AppCompatActivity implements AsyncTaskCompleteListener, OSSubscriptionObserver {

    private kostumViewPager viewPager;
    private BottomNavigationView navigation;
    private MenuItem prevMenuItem;
    private ImageBadgeView cart, notif, chat_dashboard;
    /**
     * Starts true so the first onResume fetches badge counts, and is set true again whenever a
     * shortcut screen is opened.
     */
    private Boolean update = true;
    private TextView tutup, saldo_info;
    private AutoCompleteTextView cari;
    private LinearLayout linier_saldo;
    private Adapter adapter;
    /**
     * Its icon and click action are set by iniFree or iniPre, and request 4 can switch it to the
     * premium form later.
     */
    private ImageView info_dashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before the window and layout
        // are built.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // initialize
        info_dashboard = findViewById(R.id.info_dashboard);
        saldo_info = findViewById(R.id.saldo_info);
        tutup = findViewById(R.id.tutup);

        // Uses the stored premium flag so the icon is right at once, before request 4 replies.
        if (GueUtils.getStatusPremium(Dashboard.this)) {
            iniPre();
        } else {
            iniFree();
        }

        // init
        if (!GueUtils.id_user(this).equals("none") &&
                !GueUtils.token(this).equals("none")) {
            initialize();

            // atur default view
            if (GueUtils.getStatusSaldo(this)) {
                // linier_saldo is assigned inside initialize(), so this relies on initialize()
                // having run just above. It shows the stored balance text until request 4 replaces
                // it.
                linier_saldo.setVisibility(View.VISIBLE);
                saldo_info.setText(GueUtils.getSaldo(this));
            }
        } else if (GueUtils.getWajibLogin(this)) {
            // Clears the stored session, then the task flags remove this activity from the back
            // stack and finish() ends it, so Back cannot return to the dashboard.
            GueUtils.logout(this);
            Intent intent = new Intent(Dashboard.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Guest path: the screen is built, then request 2 fetches the server settings that
            // decide moderation, email verification, premium status and whether login is now
            // required.
            initialize();
            HashMap<String, String> data = new HashMap<>();
            data.put("url", getString(R.string.helpclient) + "cek_setting.php");
            data.put("r", getString(R.string.width_sign_title));
            data.put("id_user", GueUtils.id_user(this));
            new OkhttpRequester(this, data, 2, this);
        }

        // libur
        if (GueUtils.getLibur(this)) {
            // The stored closed flag shows the banner at once; request 4 may later hide it or set
            // the closing message again.
            tutup.setVisibility(View.VISIBLE);
            tutup.setText("Maaf, toko "+getString(R.string.toko_name)+" saat ini sedang tutup.");
        }
    }

    /**
     * Finds and wires the views that the reply handlers use later (pager, adapter, search box,
     * balance panel, badge icons). Request 4 is sent from here, and its reply reads the adapter
     * pages, so setupViewPager must run before that request is sent.
     */
    private void initialize() {
        viewPager = findViewById(R.id.viewpager);
        // Pages are meant to change through changeFragment from the bottom navigation rather than
        // by swiping.
        viewPager.setSwipeLocked(true);
        cari = findViewById(R.id.cari);
        linier_saldo = findViewById(R.id.linier_saldo);
        setupViewPager(viewPager);

        if (!GueUtils.id_user(Dashboard.this).equals("none")) {
            // Push setup runs only when a user id is stored. Opened notifications are routed by
            // FirebaseNotificationOpenedHandler, and the observer added next links the user id on
            // subscription changes.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .setNotificationOpenedHandler(new FirebaseNotificationOpenedHandler(this))
                    .init();

            OneSignal.addSubscriptionObserver(this);
            OneSignal.sendTag("id_aplikasi", getString(R.string.width_sign_title));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cart = findViewById(R.id.cart);
        // Each shortcut first checks the account through onStatusAkunCheck. It sets update so that
        // coming back triggers a fresh badge request in onResume.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GueUtils.onStatusAkunCheck(Dashboard.this)) {
                    Intent intent = new Intent(Dashboard.this, KeranjangBelanja.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });

        chat_dashboard = findViewById(R.id.chat_dashboard);
        chat_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GueUtils.onStatusAkunCheck(Dashboard.this)) {
                    Intent intent = new Intent(Dashboard.this, SemuaChatActivity.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });

        notif = findViewById(R.id.notif_dashboard);
        notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard.this)) {
                    Intent intent = new Intent(Dashboard.this, NotifikasiActivity.class);
                    startActivity(intent);
                    update = true;
                }
            }
        });

        navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The navigation view does not mark items itself (its listener returns false), so this
        // listener keeps the checked item in step with the shown page. It also shows the search
        // box only on page 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    // On the first page change no item has been tracked yet, and item 0 is the one
                    // checked at start, so that item is cleared instead.
                    navigation.getMenu().getItem(0).setChecked(false);
                }

                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);
                if (position == 0) {
                    cari.setVisibility(View.VISIBLE);
                } else {
                    cari.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // konfigurasi notif
        createNotificationChannel();

        // cek saldo
        HashMap<String, String> data = new HashMap<>();
        // Request 4 fetches the balance and app settings for both logged-in users and guests.
        data.put("url", getString(R.string.helpclient) + "saldo.php");
        data.put("r", getString(R.string.width_sign_title));
        data.put("id_user", GueUtils.id_user(this));
        new OkhttpRequester(Dashboard.this, data, 4, Dashboard.this);


    }

    /**
     * Menu ids map to page indexes 0 to 3 in the order the pages are added in setupViewPager.
     * Returning false leaves checking to the page listener.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home_menu:
                    changeFragment(0);
                    break;
                case R.id.menu_kategori:
                    changeFragment(1);
                    break;
                case R.id.menu_transaksi:
                    changeFragment(2);
                    break;
                case R.id.akun_menu:
                    changeFragment(3);
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        // The badge request runs only when update is set, so plain resumes such as screen rotation
        // or a return from elsewhere do not refetch. Guests send nothing, but the flag is still
        // cleared. For example, title "abc" and user "12" give nomor_identifikasi "abc:12".
        if (update) {
            if (!GueUtils.id_user(this).equals("none")) {
                HashMap<String, String> data = new HashMap<>();
                data.put("url", getString(R.string.helpclient) + "get_badge.php");
                data.put("r", getString(R.string.width_sign_title));
                data.put("id_user", GueUtils.id_user(this));
                data.put("nomor_identifikasi", getString(R.string.width_sign_title)+":"+GueUtils.id_user(this));
                new OkhttpRequester(Dashboard.this, data, 1, Dashboard.this);
            }
            update = false;
        }
        super.onResume();
    }

    /**
     * Any index from 0 to 3 is valid. The page listener then checks the matching menu item.
     */
    public void changeFragment(int position){
        viewPager.setCurrentItem(position);
    }

    /**
     * The add order fixes the indexes: request 4 casts index 0 to HomeFragment and index 3 to
     * AkunFragment, so reordering breaks those casts. A limit of 4 with four pages keeps every
     * page alive, so the reply handlers can reach any of them.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        adapter.addFragment(new JelajahFragment(), "Jelajah");
        adapter.addFragment(new TransaksiFragment(), "Transaksi");
        adapter.addFragment(new AkunFragment(), "Akun");
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds two lists kept index-aligned by addFragment, one of pages and one of titles.
     * mFragments is read directly by the activity.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adds to both lists together so a title stays at the same index as its page.
         */
        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * After the activity is recreated, the pager takes back the page fragments that were saved
         * rather than asking getItem, so the list is pointed at the ones it shows.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This name and description are what the user sees for the channel in the system
            // notification settings.
            CharSequence name = "Notifikasi Belanja";
            String description = "Notifikasi "+ getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getString(R.string.CHANNEL_ID_NOTIF), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Branches on the code the request was sent with: 1 badges, 2 moderation and login settings, 3
     * notification detail, 4 balance and app settings. Each branch reads element 0 of a named
     * array. A JSONException is only logged, so the fields after the failing read keep their old
     * state.
     */
    @Override
    public void onTaskCompleted(final String response, int request) {
        if(request == 1) {
            // ambil badge cart dan chat
            try {
                JSONObject jsonObj = new JSONObject(response);
                jsonObj.toString().replace("\\","");
                // getJSONArray throws when the key is absent, so a reply without "cart" also
                // leaves the chat and notification badges unchanged.
                JSONArray jsonArray = jsonObj.getJSONArray("cart");
                JSONObject map = jsonArray.getJSONObject(0);
                // optInt gives 0 for a missing or non-numeric count, and 0 clears the badge. For
                // example, total_cart 3 shows 3, while a missing value hides the badge.
                int total_cart = map.optInt("total_cart");
                if(total_cart != 0) {
                    cart.setBadgeValue(total_cart);
                } else {
                    cart.clearBadge();
                }
                jsonArray = jsonObj.getJSONArray("chat");
                map = jsonArray.getJSONObject(0);
                int total_chat = map.optInt("total_chat");
                if(total_chat != 0) {
                    chat_dashboard.setBadgeValue(total_chat);
                } else {
                    chat_dashboard.clearBadge();
                }
                jsonArray = jsonObj.getJSONArray("notif");
                map = jsonArray.getJSONObject(0);
                int total_notif = map.optInt("total_notif");
                if(total_notif != 0) {
                    notif.setBadgeValue(total_notif);
                } else {
                    notif.clearBadge();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }  else if(request == 2) {
            // get api moderasi
            try {
                JSONObject jsonObj = new JSONObject(response);
                jsonObj.toString().replace("\\","");
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                JSONObject map = jsonArray.getJSONObject(0);
                // Only the exact string "moderasi" turns moderation on. Any other value, including
                // a missing one, turns it off.
                if(map.optString("moderasi_member").equals("moderasi")) {
                    // aktifkan
                    GueUtils.setModerasi(this, true);
                } else {
                    GueUtils.setModerasi(this, false);
                }
                // This check is reversed: only "tidak_lihat" turns viewing off, and any other
                // value, including none, leaves it on.
                if(map.optString("moderasi_lihat").equals("tidak_lihat")) {
                    GueUtils.setModerasiLihat(this, false);
                } else {
                    GueUtils.setModerasiLihat(this, true);
                }
                if(map.optString("verif_email_member").equals("1")) {
                    // aktifkan
                    GueUtils.setEmailVerifikasi(this, true);
                } else {
                    GueUtils.setEmailVerifikasi(this, false);
                }

                // Only "free" counts as not premium, so a missing field (optString gives "") is
                // stored as premium.
                if(map.optString("status_premium").equals("free")) {
                    GueUtils.setStatusPremium(this, false);
                } else {
                    GueUtils.setStatusPremium(this, true);
                }

                // When login is required, the flag is stored and the login screen opens in a fresh
                // task.
                if(map.optString("wajib_login").equals("wajib")) {
                    // aktifkan
                    GueUtils.setWajibLogin(this, true);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    GueUtils.setWajibLogin(this, false);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(request == 3) {
            // ambil detail notifikasi
            try {
                JSONObject jsonObj = new JSONObject(response);
                jsonObj.toString().replace("\\","");
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                JSONObject map = jsonArray.getJSONObject(0);
                // Only the four fields of the first "data" element are passed on. Missing fields
                // reach openNotification as empty strings.
                GueUtils.openNotification(this, map.optString("tipe_tujuan"), map.optString("tujuan"),
                        map.optString("judul_notif"), map.optString("isi_notif"));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(request == 4) {
            // ambil saldo dan setting aplikasi
            HomeFragment homeFragment = (HomeFragment) adapter.mFragments.get(0);
            try {
                JSONObject jsonObj = new JSONObject(response);
                jsonObj.toString().replace("\\","");
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                final JSONObject dataobj = jsonArray.getJSONObject(0);

                // Balance data is applied only for a full session. The location, category,
                // opening-hours, website and premium settings below are applied for guests too.
                if (!GueUtils.id_user(Dashboard.this).equals("none") &&
                        !GueUtils.token(Dashboard.this).equals("none")) {
                    if(dataobj.optInt("fitur_saldo") == 1) {
                        final String jumlah_saldo = dataobj.optString("jumlah_saldo");
                        linier_saldo.setVisibility(View.VISIBLE);
                        // A JSON null amount arrives as the text "null" and is shown as zero. For
                        // example, nama_saldo "Saldo" with amount "15000" shows "Saldo" on one
                        // line and the formatted getJumlah("15000") on the next, and the same text
                        // is stored for the next launch.
                        if(!jumlah_saldo.equals("null")) {
                            saldo_info.setText(dataobj.optString("nama_saldo") + "\n" + GueUtils.getAngkaHarga(GueUtils.getJumlah(jumlah_saldo)));
                            GueUtils.setSaldo(Dashboard.this, true, dataobj.optString("nama_saldo") + "\n" + GueUtils.getAngkaHarga(GueUtils.getJumlah(jumlah_saldo)));
                        } else {
                            saldo_info.setText(dataobj.optString("nama_saldo") + "\n" + GueUtils.getAngkaHarga("0"));
                            GueUtils.setSaldo(Dashboard.this, true, dataobj.optString("nama_saldo") + "\n" + GueUtils.getAngkaHarga("0"));
                        }

                        LinearLayout btn_topup = findViewById(R.id.btn_topup);
                        // The listener is replaced on each reply and captures this reply's name
                        // and amount. The stored top-up status picks between the confirmation
                        // dialog and the top-up dialog.
                        btn_topup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(GueUtils.getStatusTopup(Dashboard.this)){
                                    new DialogKonfirmasiTopup().display(getSupportFragmentManager(), "Topup "+dataobj.optString("nama_saldo"));
                                } else {
                                    new DialogTopup().display(getSupportFragmentManager(), GueUtils.getJumlah(jumlah_saldo), "Topup "+dataobj.optString("nama_saldo"));
                                }
                            }
                        });
                        // The raw amount string is stored as it came, even when it is "null".
                        GueUtils.setTotalSaldo(Dashboard.this, dataobj.optString("jumlah_saldo"));
                        GueUtils.setNamaSaldo(Dashboard.this, dataobj.optString("nama_saldo"));

                        if(dataobj.optInt("saldo_unik") == 1){
                            GueUtils.setSaldoUnik(Dashboard.this, true);
                        } else {
                            GueUtils.setSaldoUnik(Dashboard.this, false);
                        }
                    } else {
                        // Any value other than 1 turns the feature off: the Akun page is told, a
                        // zero balance text is stored as inactive, and the panel is hidden.
                        AkunFragment akunFragment = (AkunFragment) adapter.mFragments.get(3);
                        akunFragment.isSaldoActive(false);
                        GueUtils.setSaldo(Dashboard.this, false, dataobj.optString("nama_saldo") + "\n" + GueUtils.getAngkaHarga("0"));
                        linier_saldo.setVisibility(View.GONE);
                    }
                }

                if(dataobj.optInt("show_lokasi") == 1) {
                    // Only ever set to true here: a reply without show_lokasi 1 does not turn the
                    // location off again.
                    homeFragment.lokasi = true;
                }

                if(dataobj.optInt("hide_kategori") == 1) {
                    homeFragment.hideKategori();
                    homeFragment.kategori = false;
                } else {
                    homeFragment.showKategori();
                    homeFragment.kategori = true;
                }

                // setting_aplikasi is a JSON object sent as a string. When it is "null" or empty,
                // the dropship and opening settings are skipped and the stored closed flag stays
                // as it was.
                if(!dataobj.optString("setting_aplikasi").equals("null") &&
                        !dataobj.optString("setting_aplikasi").equals("")) {
                    JSONObject seting = new JSONObject(dataobj.optString("setting_aplikasi"));
                    seting.toString().replace("\\","");

                    GueUtils.setDropship(Dashboard.this, seting.optInt("dropship"));

                    // toko_buka "" means open and "2" means closed. Any other value means the
                    // store follows the hari_buka list of open days.
                    if(seting.optString("toko_buka").equals("")) {
                        GueUtils.setLibur(this, false);
                        tutup.setVisibility(View.GONE);
                    } else if(seting.optString("toko_buka").equals("2")) {
                        // toko tutup
                        GueUtils.setLibur(this, true);
                        setLiburText(seting.optString("pesan_libur"));
                    } else {
                        if(!seting.optString("hari_buka").equals("")) {
                            // The store is open only when some entry equals tanggal_sekarang. For
                            // example, ["a","b"] with "b" is open, and with "c" it is closed and
                            // shows the message.
                            JSONArray ar = new JSONArray(seting.optString("hari_buka"));
                            Boolean cek = true;
                            for (int i = 0; i < ar.length(); i++) {
                                if(ar.optString(i).equals(dataobj.optString("tanggal_sekarang"))) {
                                    cek = false;
                                }
                            }
                            if(cek) {
                                // libur
                                GueUtils.setLibur(this, true);
                                setLiburText(seting.optString("pesan_libur"));
                            } else {
                                GueUtils.setLibur(this, false);
                                tutup.setVisibility(View.GONE);
                            }
                        } else {
                            // A schedule mode with no hari_buka list is treated as open.
                            GueUtils.setLibur(this, false);
                            tutup.setVisibility(View.GONE);
                        }
                    }
                }

                GueUtils.setWebsite(this, dataobj.optInt("website"));

                // A free status stores false and loads a remote icon into info_dashboard. Load
                // errors are ignored, so the local icon set by iniFree stays.
                if(dataobj.optString("status_premium").equals("free")) {
                    GueUtils.setStatusPremium(this, false);
                    try {
                        Picasso.with(this).load("https://res.cloudinary.com/bukaolshop/image/upload/v1580874188/ic_info_48px_kgsibb.png").into(info_dashboard);
                    } catch (Exception e) {}
                } else {
                    // iniPre runs only when the stored flag was free before, so the icon and click
                    // action switch once on an upgrade.
                    if (!GueUtils.getStatusPremium(this)) {
                        iniPre();
                    }
                    GueUtils.setStatusPremium(this, true);
                }

            }catch (JSONException e) {
            e.printStackTrace();
            }
        }
    }

    /**
     * Timeouts are ignored, so the screen keeps whatever it showed before.
     */
    @Override
    public void onTimeOut() {

    }

    /**
     * The banner is always shown. The dialog appears only for a real message, not "" or the text
     * "null". It cannot be cancelled, so the user must press "Tutup".
     */
    public void setLiburText(String pesan_libur) {
        tutup.setVisibility(View.VISIBLE);
        tutup.setText("Maaf, toko "+ getString(R.string.toko_name) +" saat ini sedang tutup.");

        if(!pesan_libur.equals("") &&
                !pesan_libur.equals("null")) {
            // tampilkan diolog
            new AlertDialog.Builder(Dashboard.this)
                    .setMessage(pesan_libur)
                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Routes a tapped push notification by the "tipe" field of its additional data. Any exception,
     * such as one from missing data, is ignored, and then nothing opens.
     */
    private class FirebaseNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        Context context;

        FirebaseNotificationOpenedHandler(Context context) {
            this.context = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            try {
                JSONObject data = result.notification.payload.additionalData;

                if (data.optString("tipe").equals("chat")) {
                    // An id_barang of "admin" opens the chat list with an "admin" extra. Any other
                    // value opens the chat for that item.
                    if(data.optString("id_barang").equals("admin")) {
                        Intent intent = new Intent(Dashboard.this, SemuaChatActivity.class);
                        intent.putExtra("admin", "admin");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Dashboard.this, ChatActivity.class);
                        intent.putExtra("id_barang", data.optString("id_barang"));
                        intent.putExtra("nama_barang", data.optString("nama_barang"));
                        startActivity(intent);
                    }
                } else if (data.optString("tipe").equals("transaksi")) {
                    Intent intent = new Intent(Dashboard.this, DetailPesanan.class);
                    intent.putExtra("nomor_pembayaran", data.optString("nomor_pembayaran"));
                    startActivity(intent);
                } else if (data.optString("tipe").equals("notif")) {
                    // Type "notif" carries only an id, so the details are fetched with request 3,
                    // and that reply opens the notification through GueUtils.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", getString(R.string.helpclient) + "akun/get_notif.php");
                    params.put("id_notifikasi", data.optString("id_notifikasi"));
                    new OkhttpRequester(Dashboard.this, params, 3, Dashboard.this);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Free form: the info icon opens a dialog whose button opens a store listing. It tries the
     * market: scheme first and falls back to the web page when no app handles that scheme.
     */
    private void iniFree() {
        info_dashboard.setImageResource(R.drawable.ic_info_48px);
        info_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Dashboard.this);
                // requestFeature has to run before setContentView; calling it after content is set
                // throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // layout untuk diolog
                View layout = getLayoutInflater().inflate(R.layout.dialog_sapi, null);
                // you will get all element of your custom  dialog form custom layout this way
                Button dl = layout.findViewById(R.id.btn_olshop);
                dl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.bukaolshop")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.bukaolshop")));
                        }
                    }
                });
                dialog.setContentView(layout);
                // The transparent window background lets only the custom layout's own drawing
                // show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        info_dashboard.setVisibility(View.VISIBLE);
    }

    /**
     * Premium form: the icon opens favourites, after the same account check the toolbar shortcuts
     * use.
     */
    private void iniPre() {
        info_dashboard.setImageResource(R.drawable.ic_favorite_48px);
        info_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GueUtils.onStatusAkunCheck(Dashboard.this)) {
                    Intent intent = new Intent(Dashboard.this, FavoriteActivity.class);
                    startActivity(intent);
                }
            }
        });
        info_dashboard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        if (!GueUtils.id_user(this).equals("none")) {
            // Runs on every subscription change for a logged-in user. The push id is "u" plus the
            // user id, for example "u42" for user 42.
            OneSignal.setExternalUserId("u" + GueUtils.id_user(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity first. They are passed on to the fragment tagged
        // "konfirmasi_topup" when it is present, and dropped otherwise.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("konfirmasi_topup");

        if (dialogFragment != null) {
            dialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way, to the fragment tagged "konfirmasi_topup"
        // if it exists.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("konfirmasi_topup");

        if (dialogFragment != null) {
            dialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
