/*
 * Holds one order's six display strings, set once by the constructor and read through getters;
 * payment and delivery status stay as raw server text, and nothing here checks or formats them.
 */
package co.dordaro.DATA_OBJEK;

/**
 * One order of the Transaksi tabs.
 */
public class list_tagihan {
    private String nama_barang;
    private String nomor_pembayaran;
    private String total;
    private String url_gambar_barang;
    private String status_bayar;
    private String status_pengiriman;

    /**
     * All six are Strings in a fixed order, so a swapped pair, such as the two statuses, still
     * compiles; callers must match this order exactly.
     */
    public list_tagihan(String nama_barang, String nomor_pembayaran, String total, String url_gambar_barang, String status_bayar, String status_pengiriman) {
        this.nama_barang = nama_barang;
        this.nomor_pembayaran = nomor_pembayaran;
        this.total = total;
        this.url_gambar_barang = url_gambar_barang;
        this.status_bayar = status_bayar;
        this.status_pengiriman = status_pengiriman;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getNomor_pembayaran() {
        return nomor_pembayaran;
    }

    public String getTotal() {
        return total;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getStatus_bayar() {
        return status_bayar;
    }

    public String getStatus_pengiriman() {
        return status_pengiriman;
    }
}
