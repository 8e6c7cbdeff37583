/*
 * Area entry with names and counts held as strings, not parsed to numbers; each field has a getter
 * and setter except unitNo.
 */
package app.model;

public class AreaCount {

    private String areaId;
    private String areaName;
    private String buildingCount;
    private String count;
    private String name;
    private String swenr;
    private String unitNo;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBuildingCount() {
        return buildingCount;
    }

    public void setBuildingCount(String buildingCount) {
        this.buildingCount = buildingCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSwenr() {
        return swenr;
    }

    public void setSwenr(String swenr) {
        this.swenr = swenr;
    }

    /**
     * No method of this class assigns unitNo, so on an object built only through these setters
     * this returns null.
     */
    public String getUnitNo() {
        return unitNo;
    }
}
