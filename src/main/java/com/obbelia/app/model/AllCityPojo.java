/*
 * Holds a three-level place tree: provinces, their cities, and those cities' areas, where only an
 * area has an id. There are no accessors, so the fields are reached only through serialization or
 * reflection.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 全部城市（省/市/区）列表，对应 /tCitys 的返回：province[].citys[].area[]。
 * Only stored and restored whole with Gson (AppUtil.saveAllCityProfile / getAllCityProfile).
 */
public class AllCityPojo implements Serializable {
    private List<Province> province;

    public static class Province implements Serializable {
        private String name;
        private List<City> citys;
    }

    public static class City implements Serializable {
        private String name;
        private List<Area> area;
    }

    public static class Area implements Serializable {
        private String id;
        private String name;
    }
}
