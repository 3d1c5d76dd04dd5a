package com.britelio.entityclass;

import java.util.ArrayList;
import java.util.List;

/**
 * The PartCategory details are stored in this class
 */
public class PartCategory {

    /**
     * name of the part category
     */
    private String categoryName;

    /**
     * id of the part category
     */
    private String categoryId;

    /**
     * list of sub parts
     */
    private List<DetailedPartCategory> detailedPartCategory = new ArrayList<>();

    /**
     * Creates an empty part category
     */
    public PartCategory() {}

    /**
     * Creates the details of PartCategory
     *
     * @param categoryName The name of the category
     *
     * @param categoryId The unique ID of the category
     *
     * @param detailedPartCategory The list of sub parts of the category
     */
    public PartCategory(String categoryName, String categoryId, List<DetailedPartCategory> detailedPartCategory) {

        // The no-arg constructor leaves name and id null but gives an empty list.
        this.categoryName = categoryName;

        this.categoryId = categoryId;

        // Replaces the default empty list with the caller's reference, so a null argument leaves
        // the field null.
        this.detailedPartCategory = detailedPartCategory;

    }

    /**
     * Gets the category name
     *
     * @return A string containing the category name
     */
    public String getCategoryName() {

        return categoryName;

    }

    /**
     * Gets the category unique ID
     *
     * @return A string containing the category unique ID
     */
    public String getCategoryId() {

        return categoryId;

    }

    /**
     * Gets list of sub parts
     *
     * @return the list of sub parts
     */
    public List<DetailedPartCategory> getDetailedPartCategory() {

        // Returns the live list, so changes made through it change this category's sub parts.
        return detailedPartCategory;

    }

}
