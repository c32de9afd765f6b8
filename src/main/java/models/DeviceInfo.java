/*
 * Holds one device's id, name, status and owner as plain strings, each null until set; nothing is
 * checked, so whatever the server or the database supplies is kept as it is.
 */
package models;

/**
 * One device of the account, as the server lists it and as DeviceDatabase stores it.
 */
public class DeviceInfo {
    private String id;
    private String name;
    private String status;
    private String owner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
