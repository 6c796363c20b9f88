/*
 * Immutable holder for one category from the server, set once by the constructor and read by
 * Recycler_Kategori_Home for the name, the image URL and the id it passes to the category screen.
 */
package co.dordaro.DATA_OBJEK;

/**
 * One category of the home category strip.
 */
public class item_kategori_home {
    private String id_kategori;
    private String nama_kategori;
    private String gambar_kategori;

    public item_kategori_home(String id_kategori, String nama_kategori, String gambar_kategori) {
        this.id_kategori = id_kategori;
        this.nama_kategori = nama_kategori;
        this.gambar_kategori = gambar_kategori;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public String getNama_kategori() {
        return nama_kategori;
    }

    public String getGambar_kategori() {
        return gambar_kategori;
    }
}
