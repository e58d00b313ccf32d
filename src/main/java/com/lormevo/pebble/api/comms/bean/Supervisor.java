/*
 * Holds a supervisor's name and salt as a serializable implementation of the api.bean Supervisor
 * interface. Its static convert helpers are what Merchant's copy constructor uses to turn a list
 * of any Supervisor implementation into this class.
 */
package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Supervisor implements com.lormevo.pebble.api.bean.Supervisor, Serializable {

    private static final long serialVersionUID = 1L;

    private String supervisorName;
    private String salt;

    /**
     * Null gives null. An instance already of this class is returned as is, not copied. Any other
     * implementation becomes a new object built from its name and salt.
     */
    public static final <S extends com.lormevo.pebble.api.bean.Supervisor> Supervisor convert(S supervisor) {
        if (supervisor == null) {
            return null;
        } else if (Supervisor.class.isInstance(supervisor)) {
            return Supervisor.class.cast(supervisor);
        }
        return new Supervisor(supervisor.getSupervisorName(), supervisor.getSalt());
    }

    /**
     * A null list gives null. Otherwise a new list of the same size and order is built by
     * converting each element, so a null element stays a null entry.
     */
    public static final <S extends com.lormevo.pebble.api.bean.Supervisor> List<Supervisor> convert(List<S> supervisors) {
        if (supervisors == null) {
            return null;
        }
        List<Supervisor> newList = new ArrayList<>(supervisors.size());
        for (S supervisor : supervisors) {
            newList.add(convert(supervisor));
        }
        return newList;
    }


    public Supervisor() {
    }

    public Supervisor(String supervisorName, String salt) {
        super();
        this.supervisorName = supervisorName;
        this.salt = salt;
    }

    @Override
    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }


    @Override
    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }


    @Override
    public String toString() {
        return "Supervisor[supervisorName=" + supervisorName + ";salt=" + salt + "]";
    }


}
