/*
 * Keeps the login session and server-sent flags as key-value pairs in one private preferences
 * file, and offers the rupiah formatting and target-opening helpers the screens share. Every
 * getter reads through settings(), and every setter writes its keys through a fresh editor with
 * apply(), so a value reads back at once in this process while the disk write finishes in the
 * background. Missing keys fall back to defaults: "none" for the session and jelajah text, false
 * for most flags, true for GPS, 0 for the website number and empty text for saldo.
 */
package co.dordaro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import co.dordaro.JELAJAH.KategoriActivity;

/**
 * Session, stored settings and shared helpers. Everything is kept in the "settings" preferences,
 * the file JelajahFragment also writes "list_jelajah" to.
 */
public class GueUtils {

    private static SharedPreferences settings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit(Context context) {
        // A new editor per call, so each setter applies only its own keys.
        return settings(context).edit();
    }

    // sesi
    public static String id_user(Context context) {
        // The "none" default is the signed-out marker that onStatusAkunCheck tests for.
        return settings(context).getString("id_user", "none");
    }

    public static String token(Context context) {
        return settings(context).getString("token", "none");
    }

    public static void logout(Context context) {
        // Removing rather than overwriting makes both keys read back as "none"; every other
        // setting stays as it was.
        edit(context).remove("id_user").remove("token").apply();
    }

    /**
     * True with a stored session. Without one, LoginActivity opens and false is returned.
     */
    public static boolean onStatusAkunCheck(Context context) {
        // Both values must be stored; an id with no token still counts as signed out.
        if (!id_user(context).equals("none") && !token(context).equals("none")) {
            return true;
        }
        // The caller gets false right after asking for the login screen and should stop its own
        // action; no login result comes back here.
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * Rupiah text of an amount, read from its digits only, so "15000" and "Rp 15.000" both give
     * "Rp 15.000".
     */
    public static String getAngkaHarga(String angka) {
        // Non-digits are dropped first, then leading zeros except the last digit: "007" gives "7",
        // "000" gives "0". A decimal part counts as digits too, so "12500.00" gives "Rp
        // 1.250.000"; pass such amounts through getJumlah first.
        String digit = angka.replaceAll("[^0-9]", "").replaceFirst("^0+(?=.)", "");
        // Text with no digits, such as "" or "Rp", shows as "Rp 0".
        if (digit.isEmpty()) {
            digit = "0";
        }
        StringBuilder harga = new StringBuilder(digit);
        // Dots go in from the right every three digits, stopping before index 0: for "1234567" i
        // is 4 and then 1, giving "1.234.567", while "123" gets none.
        for (int i = digit.length() - 3; i > 0; i -= 3) {
            harga.insert(i, '.');
        }
        return "Rp " + harga;
    }

    /**
     * Whole-number part of an amount: "12500.00" gives "12500".
     */
    public static String getJumlah(String jumlah) {
        // Cuts at the first dot, so text without one comes back unchanged, and grouped text such
        // as "1.250.000" gives "1"; only pass plain amounts with a decimal point.
        int titik = jumlah.indexOf('.');
        return titik < 0 ? jumlah : jumlah.substring(0, titik);
    }

    /**
     * Opens a target by its type, as tiles, slides and notifications name it: "url" views the
     * link, "produk" and "kategori" open that screen with the id, and "text" shows judul and isi.
     */
    public static void openNotification(Context context, String tipe, String tujuan, String judul, String isi) {
        // A switch on a null String throws NullPointerException, so tipe must be set; any type not
        // listed here does nothing.
        switch (tipe) {
            case "url":
                // tujuan is parsed as given; with no app able to view the link, startActivity
                // throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tujuan)));
                break;
            case "produk":
                Intent produk = new Intent(context, Detail_Barang.class);
                produk.putExtra("id_barang", tujuan);
                context.startActivity(produk);
                break;
            case "kategori":
                Intent kategori = new Intent(context, KategoriActivity.class);
                kategori.putExtra("id_kategori", tujuan);
                context.startActivity(kategori);
                break;
            case "text":
                // judul and isi are read only in this case; the other cases ignore them.
                new AlertDialog.Builder(context)
                        .setTitle(judul)
                        .setMessage(isi)
                        .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    public static int getWebsite(Context context) {
        // 0 when no value has been stored yet.
        return settings(context).getInt("website", 0);
    }

    public static void setWebsite(Context context, int website) {
        edit(context).putInt("website", website).apply();
    }

    public static boolean getStatusPremium(Context context) {
        return settings(context).getBoolean("status_premium", false);
    }

    public static void setStatusPremium(Context context, boolean premium) {
        edit(context).putBoolean("status_premium", premium).apply();
    }

    public static boolean getStatusSaldo(Context context) {
        return settings(context).getBoolean("status_saldo", false);
    }

    public static String getSaldo(Context context) {
        return settings(context).getString("saldo", "");
    }

    /**
     * Flag and text go in one edit, so a reader never sees the status of one update with the
     * amount of another.
     */
    public static void setSaldo(Context context, boolean aktif, String saldo) {
        edit(context).putBoolean("status_saldo", aktif).putString("saldo", saldo).apply();
    }

    public static boolean getWajibLogin(Context context) {
        return settings(context).getBoolean("wajib_login", false);
    }

    public static void setWajibLogin(Context context, boolean wajib) {
        edit(context).putBoolean("wajib_login", wajib).apply();
    }

    public static boolean getLibur(Context context) {
        return settings(context).getBoolean("libur", false);
    }

    public static void setLibur(Context context, boolean libur) {
        edit(context).putBoolean("libur", libur).apply();
    }

    public static boolean getGpsStatus(Context context) {
        // Unlike the other flags, GPS counts as on until a value is stored.
        return settings(context).getBoolean("gps_status", true);
    }

    public static void setGpsStatus(Context context, boolean status) {
        edit(context).putBoolean("gps_status", status).apply();
    }

    public static boolean getStatusTopup(Context context) {
        return settings(context).getBoolean("status_topup", false);
    }

    public static void setStatusTopup(Context context, boolean status) {
        edit(context).putBoolean("status_topup", status).apply();
    }

    public static boolean loadJelajah(Context context) {
        return settings(context).getBoolean("load_jelajah", false);
    }

    public static void setLoadJelajah(Context context, boolean load) {
        edit(context).putBoolean("load_jelajah", load).apply();
    }

    public static String getJelajah(Context context) {
        // "none" until a list has been stored, the same marker the session keys use.
        return settings(context).getString("list_jelajah", "none");
    }

    public static void setJelajah(Context context, String jelajah) {
        edit(context).putString("list_jelajah", jelajah).apply();
    }

    public static void setModerasi(Context context, boolean moderasi) {
        edit(context).putBoolean("moderasi", moderasi).apply();
    }

    public static void setModerasiLihat(Context context, boolean lihat) {
        edit(context).putBoolean("moderasi_lihat", lihat).apply();
    }

    public static void setEmailVerifikasi(Context context, boolean verifikasi) {
        edit(context).putBoolean("email_verifikasi", verifikasi).apply();
    }

    public static void setDropship(Context context, int dropship) {
        edit(context).putInt("dropship", dropship).apply();
    }

    public static void setTotalSaldo(Context context, String total) {
        edit(context).putString("total_saldo", total).apply();
    }

    public static void setNamaSaldo(Context context, String nama) {
        edit(context).putString("nama_saldo", nama).apply();
    }

    public static void setSaldoUnik(Context context, boolean unik) {
        edit(context).putBoolean("saldo_unik", unik).apply();
    }

    public static void setLatitude(Context context, double latitude) {
        // Coordinates are stored as decimal text, so a reader must parse them back: -6.2 is stored
        // as "-6.2".
        edit(context).putString("latitude", String.valueOf(latitude)).apply();
    }

    public static void setLongitude(Context context, double longitude) {
        edit(context).putString("longitude", String.valueOf(longitude)).apply();
    }
}
