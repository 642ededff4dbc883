/*
 * Plain data holder for a reverse-geocoding response: status and message at the top level, and a
 * result with a formatted address, coordinates and address components. Fields are public boxed
 * types, so values absent from the response stay null rather than defaulting to zero.
 */
package com.veldeno.compass.tdlocation;

public class TiandituBean {

    public ResultBean result;
    public String status;
    public String msg;

    public static class ResultBean {

        public String formatted_address;
        public LocationBean location;
        public AddressComponentBean addressComponent;

        public static class LocationBean {

            /**
             * Longitude comes first, matching the order requestAdress receives coordinates.
             */
            public Double lon;
            public Double lat;
        }

        public static class AddressComponentBean {

            public Integer road_distance;
            public String address_position;
            public String address;
            public Integer address_distance;
            public String city_code;
            public String province;
            public String city;
            public String poi_position;
            public Integer poi_distance;
            public String province_code;
            public String poi;
            public String county;
            public String road;
            public String county_code;
            public String nation;
        }
    }
}
