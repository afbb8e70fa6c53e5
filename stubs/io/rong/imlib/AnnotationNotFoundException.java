// Stand-in for RongCloud IM lib (io.rong.imlib): thrown when a message class lacks @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException() {
        super();
    }

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
