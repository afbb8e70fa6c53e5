/*
 * Static state shared by httpPost's upload loop and the PostTimeoutThread that ends it.
 */
package app.servercmd;

public class PostState {
  // post方法执行时，PostTimeoutThread在timeout后清除postActive，使post方法停止发送数据
   public static Thread postThread;
   public static boolean postActive;
}
