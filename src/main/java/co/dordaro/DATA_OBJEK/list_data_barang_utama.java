/*
 * Holds one product as nine strings set by the constructor, with getters for the id, name, price,
 * image URL and city that Recycler_List_Barang draws and passes on. Prices stay as server text;
 * rupiah formatting happens later in GueUtils.getAngkaHarga, which reads only the digits.
 */
package co.dordaro.DATA_OBJEK;

/**
 * One product of a product grid, as the product lists of the server give it.
 */
public class list_data_barang_utama {
    private String id_barang;
    private String nama_barang;
    private String harga_barang;
    private String kondisi_barang;
    private String url_gambar_barang;
    private String harga_barang_asli;
    private String kota;
    private String harga_grosir;
    private String delivery_setting;

    /**
     * Nine String parameters in a row, so only their position keeps a price from landing in the
     * name; keep every caller in step with this order.
     */
    public list_data_barang_utama(String id_barang, String nama_barang, String harga_barang, String kondisi_barang, String url_gambar_barang, String harga_barang_asli, String kota, String harga_grosir, String delivery_setting) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.kondisi_barang = kondisi_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.harga_barang_asli = harga_barang_asli;
        this.kota = kota;
        this.harga_grosir = harga_grosir;
        this.delivery_setting = delivery_setting;
    }

    public String getId_barang() {
        return id_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getKota() {
        return kota;
    }
}
