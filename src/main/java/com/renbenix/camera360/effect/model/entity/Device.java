/*
 * Holds a device model and brand, both empty strings by default.
 */
package com.renbenix.camera360.effect.model.entity;

public class Device {

    public String model;

    public String brand;

    public Device() {
        model = "";
        brand = "";
    }
}
