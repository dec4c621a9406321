/*
 * Groups IUVBean objects into three separate lists, exposed as the I, U and V projects, inside one
 * Serializable container.
 */
package com.fentalix.java_beans;

import java.io.Serializable;
import java.util.ArrayList;

public class IUVProject implements Serializable {
    /**
     * Each list starts empty, so its getter returns a non-null list until a setter runs. Setters
     * keep the caller's list object itself, so the caller's later edits show here.
     */
    ArrayList<IUVBean> iProjects = new ArrayList<IUVBean>();
    ArrayList<IUVBean> uProjects = new ArrayList<IUVBean>();
    ArrayList<IUVBean> vProjects = new ArrayList<IUVBean>();

    public IUVProject(){
        super();
    }

    public ArrayList<IUVBean> getIProjects() {
        return iProjects;
    }

    public void setIProjects(ArrayList<IUVBean> iProjects) {
        this.iProjects = iProjects;
    }

    public ArrayList<IUVBean> getUProjects() {
        return uProjects;
    }

    public void setUProjects(ArrayList<IUVBean> uProjects) {
        this.uProjects = uProjects;
    }

    public ArrayList<IUVBean> getVProjects() {
        return vProjects;
    }

    public void setVProjects(ArrayList<IUVBean> vProjects) {
        this.vProjects = vProjects;
    }

}
