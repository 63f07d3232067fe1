/*
 * Models a provider's page as one DataBean holding scalar profile fields and several lists of
 * small nested beans: visitors, verification entries, service steps, comments and service
 * categories. The outer class has no fields or members of its own, so callers work with DataBean
 * directly. Every type here is plain getters and setters with no checks, and each list stays null
 * until its setter runs. Only ValidInfoBean implements Serializable, so it alone of these types
 * can be written with Java serialization.
 */
package com.zennedex.yuelm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A provider's page; only DataBean is parsed.
 */
public class OtherPagerEntity {
    /**
     * Static nested, so it can be created without an outer instance; its list getters return the
     * stored lists themselves, not copies.
     */
    public static class DataBean {

        /**
         * id and pub_id are separate ints; neither setter reads or changes the other.
         */
        private int id;
        private int pub_id;
        private String name;
        private String headimgurl;
        /**
         * A String rather than a number, so it is shown as given and cannot be compared
         * numerically without parsing.
         */
        private String grade;
        private String signature;
        /**
         * These three flags are primitive ints: they read 0 until set, and no check limits them to
         * 0 or 1.
         */
        private int is_vip;
        private int is_focus;
        private int is_black;
        /**
         * Primitive ints, so a missing sex or age reads 0 and cannot be told apart from a real 0.
         */
        private int sex;
        private int age;
        private String address;
        /**
         * Text, not a number, so sorting rows by distance would need it parsed first.
         */
        private String distance;
        /**
         * Null until setPublisher_image runs; may also be empty, so check both before reading the
         * first element.
         */
        private List<String> publisher_image;
        /**
         * A count held apart from the visitors list; nothing here ties it to visitors.size(), so
         * 120 here with five entries in visitors is a valid state.
         */
        private int visitor_num;
        private List<VisitorsBean> visitors;
        private List<ValidInfoBean> valid_info;
        private List<ServiceProcessBean> service_process;
        /**
         * Like visitor_num, independent of comment.size(); show this number for the total and the
         * list only for the entries it holds.
         */
        private int comment_num;
        private List<CommentBean> comment;
        private List<ServiceSortBean> service_sort;
        private String service_desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPub_id() {
            return pub_id;
        }

        public void setPub_id(int pub_id) {
            this.pub_id = pub_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public int getIs_focus() {
            return is_focus;
        }

        public void setIs_focus(int is_focus) {
            this.is_focus = is_focus;
        }

        public int getIs_black() {
            return is_black;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<String> getPublisher_image() {
            return publisher_image;
        }

        public void setPublisher_image(List<String> publisher_image) {
            this.publisher_image = publisher_image;
        }

        public int getVisitor_num() {
            return visitor_num;
        }

        public void setVisitor_num(int visitor_num) {
            this.visitor_num = visitor_num;
        }

        /**
         * Returns the stored list, so adding to it changes this bean.
         */
        public List<VisitorsBean> getVisitors() {
            return visitors;
        }

        public void setVisitors(List<VisitorsBean> visitors) {
            this.visitors = visitors;
        }

        public List<ValidInfoBean> getValid_info() {
            return valid_info;
        }

        public void setValid_info(List<ValidInfoBean> valid_info) {
            this.valid_info = valid_info;
        }

        public List<ServiceProcessBean> getService_process() {
            return service_process;
        }

        public void setService_process(List<ServiceProcessBean> service_process) {
            this.service_process = service_process;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        public List<ServiceSortBean> getService_sort() {
            return service_sort;
        }

        public void setService_sort(List<ServiceSortBean> service_sort) {
            this.service_sort = service_sort;
        }

        public String getService_desc() {
            return service_desc;
        }

        public void setService_desc(String service_desc) {
            this.service_desc = service_desc;
        }

        /**
         * Pairs a uid with a headimgurl string and nothing more.
         */
        public static class VisitorsBean {

            private int uid;
            private String headimgurl;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }
        }

        /**
         * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
         * removing a field changes it and makes older serialized copies unreadable.
         */
        public static class ValidInfoBean implements Serializable {

            private String name;
            private String icon;
            /**
             * An int kept as given; this class gives no meaning to its values.
             */
            private int status;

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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Same name and icon shape as ServiceSortBean, but a separate type, so a list of one
         * cannot be passed where a list of the other is expected.
         */
        public static class ServiceProcessBean {

            private String name;
            private String icon;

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
        }

        /**
         * created_at is a String here, unlike the int seconds fields of the other entities, so it
         * is not converted the way those are.
         */
        public static class CommentBean {

            private String name;
            private String headimgurl;
            private String created_at;
            private String content;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Kept apart from ServiceProcessBean despite the same fields, so each list stays typed by
         * its own array.
         */
        public static class ServiceSortBean {

            private String name;
            private String icon;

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
        }
    }
}
