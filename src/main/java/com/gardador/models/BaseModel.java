/*
 * Base of the reply models, carrying the status string that LoginHelper switches on.
 */
package com.gardador.models;

public class BaseModel {

    private String status;

    public String getStatus() {

        return status;

    }
}
