/*
 * Models the city list response as lettered groups. CitysBean has one list per letter, and each
 * item is a CityBean with id, name, code and districts. The letter classes ABean to ZBean add
 * nothing to CityBean, so code that walks every group can treat each list as List<? extends
 * CityBean>. City is a separate flat form with cityName and firstLetter, built through its
 * constructor plus setDistrict. It shares DistrictBean with CityBean, so a district list can move
 * across unchanged.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表（/citys）：按拼音首字母分组。
 */
public class CityPojo implements Serializable {
    /**
     * This is null when the response has no citys key.
     */
    private CitysBean citys;

    public CitysBean getCitys() {
        return citys;
    }

    /**
     * 展平后的一个城市，AppUtil 把整张表以 JSON 存进偏好。
     */
    public static class City implements Serializable {
        private String id;
        private String cityName;
        private String firstLetter;
        private List<DistrictBean> district;

        /**
         * City has no no-arg constructor, so when Gson reads a City back it allocates one without
         * running any constructor and leaves absent fields null.
         */
        public City(String id, String cityName, String firstLetter) {
            this.id = id;
            this.cityName = cityName;
            this.firstLetter = firstLetter;
        }

        public String getId() {
            return id;
        }

        public String getCityName() {
            return cityName;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }

        /**
         * district stays null until this is called, because the constructor never sets it.
         */
        public void setDistrict(List<DistrictBean> district) {
            this.district = district;
        }
    }

    /**
     * Only 21 letters have fields; there are none for I, J, O, U or V. Gson drops any key with no
     * matching field. A letter missing from the JSON leaves its getter returning null, so each
     * group must be null-checked.
     */
    public static class CitysBean implements Serializable {
        private List<ABean> A;
        private List<BBean> B;
        private List<CBean> C;
        private List<DBean> D;
        private List<EBean> E;
        private List<FBean> F;
        private List<GBean> G;
        private List<HBean> H;
        private List<KBean> K;
        private List<LBean> L;
        private List<MBean> M;
        private List<NBean> N;
        private List<PBean> P;
        private List<QBean> Q;
        private List<RBean> R;
        private List<SBean> S;
        private List<TBean> T;
        private List<WBean> W;
        private List<XBean> X;
        private List<YBean> Y;
        private List<ZBean> Z;

        /**
         * Each letter class only gives its list a distinct element type; all of its fields come
         * from CityBean.
         */
        public static class ABean extends CityBean {
        }

        public static class BBean extends CityBean {
        }

        public static class CBean extends CityBean {
        }

        public static class DBean extends CityBean {
        }

        public static class EBean extends CityBean {
        }

        public static class FBean extends CityBean {
        }

        public static class GBean extends CityBean {
        }

        public static class HBean extends CityBean {
        }

        public static class KBean extends CityBean {
        }

        public static class LBean extends CityBean {
        }

        public static class MBean extends CityBean {
        }

        public static class NBean extends CityBean {
        }

        public static class PBean extends CityBean {
        }

        public static class QBean extends CityBean {
        }

        public static class RBean extends CityBean {
        }

        public static class SBean extends CityBean {
        }

        public static class TBean extends CityBean {
        }

        public static class WBean extends CityBean {
        }

        public static class XBean extends CityBean {
        }

        public static class YBean extends CityBean {
        }

        public static class ZBean extends CityBean {
        }

        /**
         * These getters return the parsed lists themselves: null for a missing letter, and never a
         * copy.
         */
        public List<ABean> getA() {
            return A;
        }

        public List<BBean> getB() {
            return B;
        }

        public List<CBean> getC() {
            return C;
        }

        public List<DBean> getD() {
            return D;
        }

        public List<EBean> getE() {
            return E;
        }

        public List<FBean> getF() {
            return F;
        }

        public List<GBean> getG() {
            return G;
        }

        public List<HBean> getH() {
            return H;
        }

        public List<KBean> getK() {
            return K;
        }

        public List<LBean> getL() {
            return L;
        }

        public List<MBean> getM() {
            return M;
        }

        public List<NBean> getN() {
            return N;
        }

        public List<PBean> getP() {
            return P;
        }

        public List<QBean> getQ() {
            return Q;
        }

        public List<RBean> getR() {
            return R;
        }

        public List<SBean> getS() {
            return S;
        }

        public List<TBean> getT() {
            return T;
        }

        public List<WBean> getW() {
            return W;
        }

        public List<XBean> getX() {
            return X;
        }

        public List<YBean> getY() {
            return Y;
        }

        public List<ZBean> getZ() {
            return Z;
        }

        /**
         * 每个首字母分组里的城市，字段相同，下面各字母类只是名字不同。
         */
        public static class CityBean implements Serializable {
            /**
             * CityBean uses name and code where City uses cityName and firstLetter, so converting
             * between them means copying the values by hand.
             */
            private String id;
            private String name;
            private String code;
            private List<DistrictBean> district;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public List<DistrictBean> getDistrict() {
                return district;
            }
        }
    }

    /**
     * Both CityBean and City use this one class, unlike the per-letter city classes.
     */
    public static class DistrictBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
