/*
 * Minimal holder pairing an app's display name with its package name.
 */
package com.valmelor.cleanlauncher.models;

public class LiteModel {

    public String appname;
    public String pname;

    public LiteModel(String appname , String pname){
        this.appname = appname;
        this.pname = pname;
    }

}
