// Stand-in for com.jaiky.imagespickers ImageConfig: the picker settings ImageSelector.open uses
// (the title colours and the loader belong to the original picker's own screen, which the
// system picker replaces).
package com.jaiky.imagespickers;

import java.util.ArrayList;

public class ImageConfig {

    final boolean multiSelect;
    final int maxSize;
    final ArrayList<String> pathList;
    final String filePath;
    final int requestCode;

    private ImageConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        pathList = builder.pathList;
        filePath = builder.filePath;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private boolean multiSelect;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<>();
        private String filePath;
        private int requestCode;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            multiSelect = true;
            return this;
        }

        /** The most images the result may hold, the pathList ones included. */
        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        /** The paths already chosen; they open the result list. */
        public Builder pathList(ArrayList<String> paths) {
            pathList = paths;
            return this;
        }

        /** Where photos taken with the camera go, under external storage. */
        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public Builder requestCode(int code) {
            requestCode = code;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
