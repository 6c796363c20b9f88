/*
 * Immutable holder of six strings for one tile, set once in the constructor and only read back
 * through getters; nothing here checks or parses them, so empty or null values pass through
 * unchanged.
 */
package co.dordaro.DATA_OBJEK;

/**
 * One custom page tile of the home grid.
 */
public class item_row {
    private String image;
    private String title;
    private String tipe;
    private String id_page;
    private String isi_lainnya;
    private String isi_page;

    /**
     * Six String parameters in a row, so the compiler cannot catch a swapped pair; callers must
     * keep this exact order.
     */
    public item_row(String image, String title, String tipe, String id_page, String isi_lainnya, String isi_page) {
        this.image = image;
        this.title = title;
        this.tipe = tipe;
        this.id_page = id_page;
        this.isi_lainnya = isi_lainnya;
        this.isi_page = isi_page;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTipe() {
        return tipe;
    }

    public String getId_page() {
        return id_page;
    }

    public String getIsi_lainnya() {
        return isi_lainnya;
    }

    public String getIsi_page() {
        return isi_page;
    }
}
