/*
 * Holds one tile's id, title, image url and harga for SectionListDataAdapter, with a getter and
 * setter for each.
 */
package co.dordaro.JELAJAH;

public class SingleItemModel {
    private String name;
    private String urlGambar;
    private String harga;
    private String id_barang;

    public String getId_barang() {
        return id_barang;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public SingleItemModel() {
    }

    /**
     * Arguments start with id_barang. For category tiles (id 000), harga holds the category id,
     * and a urlGambar of more marks a see-more tile.
     */
    public SingleItemModel(String id_barang, String name, String urlGambar, String harga) {
        this.name = name;
        this.urlGambar = urlGambar;
        this.harga = harga;
        this.id_barang = id_barang;
    }

    public String getUrlGambar() {
        return urlGambar;
    }

    public void setUrlGambar(String urlGambar) {
        this.urlGambar = urlGambar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }
}
