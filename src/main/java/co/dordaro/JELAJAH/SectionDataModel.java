/*
 * Plain mutable bean filled through setters; its fields stay null until set, and
 * RecyclerViewDataAdapter reads the title and the item list.
 */
package co.dordaro.JELAJAH;

import java.util.ArrayList;

/**
 * One Jelajah section: a category's title and the cards shown under it.
 */
public class SectionDataModel {

    private String headerTitle;
    private String id_kategori;
    private ArrayList<SingleItemModel> allItemsInSection;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setId_kategori(String id_kategori) {
        this.id_kategori = id_kategori;
    }

    /**
     * Returned by reference, so edits to this list show in the inner adapter the next time the row
     * is bound.
     */
    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
