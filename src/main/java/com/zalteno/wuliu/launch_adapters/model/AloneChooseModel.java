package com.zalteno.wuliu.launch_adapters.model;

/**
 * One row of a single-choice list, e.g. a district: its id and the name shown.
 */
public class AloneChooseModel {

    private String id;
    private String name;

    public AloneChooseModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
