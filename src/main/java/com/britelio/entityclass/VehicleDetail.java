package com.britelio.entityclass;

/**
 * VehicleDetail Class for one vehicle of the downloaded vehicle list
 */
public class VehicleDetail {

    private String year;

    private String make;

    private String model;

    private String modelDetailId;

    /**
     * Creates the VehicleDetail
     *
     * @param year year of the vehicle
     *
     * @param make make of the vehicle
     *
     * @param model model of the vehicle
     *
     * @param modelDetailId id of the model
     *
     */
    public VehicleDetail(String year, String make, String model, String modelDetailId) {
        this.year = year;
        this.make = make;
        this.model = model;
        this.modelDetailId = modelDetailId;
    }

    public String getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getModelDetailId() {
        return modelDetailId;
    }
}
