package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * The weather products (productList response); code 0 means success.
 */
public class ProductsBean {

    private Integer code;
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * A product tile. type "1" is a nationwide product, any other a Shenzhen one. edit and
     * typeView are set by the product grid (typeView 1 is a section header) and are kept with the
     * saved lists.
     */
    public static class DataDTO {

        private Integer id;
        private String name;
        private String icon;
        private String url;
        private String type;
        private boolean edit;
        private Integer typeView;

        public DataDTO() {
        }

        public DataDTO(String name, int typeView) {
            this.name = name;
            this.typeView = typeView;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public Integer getTypeView() {
            return typeView;
        }

        public void setTypeView(Integer typeView) {
            this.typeView = typeView;
        }
    }
}
