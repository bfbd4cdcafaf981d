/*
 * Response to the captcha request in LoginApi: the BaseResponse fields plus a data object holding
 * an id string, an int validTime and an inputImage string. The nested class is a plain holder with
 * getters and setters for these three values, and its toString prints all three for logging.
 * Nothing here checks or converts the values; they are kept exactly as parsed.
 */
package com.norsavo.login.HttpModel;

import network.BaseResponse;

public class ImageVerificationBean extends BaseResponse {
    private ImageVerificationData data;

    public ImageVerificationData getData() {
        return data;
    }

    public void setData(ImageVerificationData data) {
        this.data = data;
    }

    /**
     * Declared as an inner class, so each instance belongs to an enclosing ImageVerificationBean.
     */
    public class ImageVerificationData{
        private String id;
        private int validTime;
        private String inputImage;

        public String getId() {
            return id;
        }

        public String getInputImage() {
            return inputImage;
        }

        public int getValidTime() {
            return validTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInputImage(String inputImage) {
            this.inputImage = inputImage;
        }

        public void setValidTime(int validTime) {
            this.validTime = validTime;
        }

        @Override
        public String toString() {
            return "ImageVerificationData{" +
                    "id='" + id + '\'' +
                    ", validTime=" + validTime +
                    ", inputImage='" + inputImage + '\'' +
                    '}';
        }
    }
}
