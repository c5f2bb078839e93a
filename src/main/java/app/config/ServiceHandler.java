package app.config;

public class ServiceHandler {
    /**
     * Static, so every instance shares one flag even though setConnected writes it through this.
     */
    private  static boolean connected = false;
    private ConnectivityListener listener ;


        public interface ConnectivityListener   {
            void onConnectivityChanged(boolean connected) ;
      }

      public void setListener(ConnectivityListener listener){
            this.listener = listener ;
      }

      public void setConnected(boolean connected){
          this.connected = connected ;
          if(listener != null){
              listener.onConnectivityChanged(connected);
          }
      }
      /**
       * Mock detection reuses the same flag and callback, so a listener cannot tell the two events
       * apart.
       */
      public void setMockLocationDetected(boolean detected){ setConnected(detected); }
}
