/*
 * Wraps an HttpClient socket factory so that every socket it creates or connects is also stored in
 * the static _lastSocket field. Any code can then call closeLastSocket to shut that socket down
 * and break off a blocking request. getSocketFactory wraps a plain factory, and
 * getSecureSocketFactory wraps an SSL factory in the Secure subclass, which also records sockets
 * layered over an existing connection. Both instances write the same static field, so it holds
 * only the latest socket from either one.
 */
package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public class InterruptibleSocketFactory implements SocketFactory {
    
    /**
     * Shared by both singletons and overwritten by each new socket, so an earlier socket can no
     * longer be reached through this field.
     */
    public static Socket _lastSocket = null;
    private static InterruptibleSocketFactory _instance;
    private static Secure _secureInstance;
    
    private SocketFactory _inner = null;
    
    private InterruptibleSocketFactory(SocketFactory inner){
        _inner = inner;
    }
    
    /**
     * The inner factory is used only on the first call; later calls return the existing instance
     * and ignore their argument.
     */
    public static InterruptibleSocketFactory getSocketFactory(SocketFactory inner){
        if(_instance == null){
            _instance = new InterruptibleSocketFactory(inner);
        }
        
        return _instance;
    }
    
    /**
     * Returns the Secure subclass under the base type, so a caller that needs LayeredSocketFactory
     * must cast the result.
     */
    public static InterruptibleSocketFactory getSecureSocketFactory(SSLSocketFactory socketFactory){
        if(null == _secureInstance){
            _secureInstance = new Secure(socketFactory);
        }
        
        return _secureInstance;
    }
    
    @Override
    public Socket createSocket() throws IOException {
        _lastSocket = _inner.createSocket();
        return _lastSocket;
    }

    @Override
    public Socket connectSocket(Socket socket, String address, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {
        _lastSocket = _inner.connectSocket(socket, address, port, localAddress, localPort, params);
        return _lastSocket;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return _inner.isSecure(socket);
    }
    
    /**
     * Shuts down output, then input, then closes the socket. Each step has its own try, so a
     * failure in one step still lets the next one run. IOExceptions are ignored and any other
     * exception is logged.
     */
    public static void closeLastSocket(){
        if(null != _lastSocket){
            try{
                if(!_lastSocket.isOutputShutdown()){
                    _lastSocket.shutdownOutput();
                }
            }catch(IOException bad){
                //expected, ignore
            }catch(Exception e){
                Logr.error("Unable to shutdown Output Stream", e);
            }
            
            try{
                if(!_lastSocket.isInputShutdown()){
                    _lastSocket.shutdownInput();
                }
            }catch(IOException bad){
                //expected, ignore
            }catch(Exception e){
                Logr.error("Unable to shutdown Input Stream", e);
            }
            
            try{
                if(!_lastSocket.isClosed()){
                    _lastSocket.close();
                }
            }catch(IOException bad){
                //expected, ignore
            }catch(Exception e){
                Logr.error("Unable to shutdown socket", e);
            }
        }
    }
    
    public static class Secure extends InterruptibleSocketFactory implements LayeredSocketFactory {
        private LayeredSocketFactory _layeredInner = null;
        
        private Secure(LayeredSocketFactory inner) {
            super(inner);
            _layeredInner = inner;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            _lastSocket = _layeredInner.createSocket(socket, host, port, autoClose);
            return _lastSocket;
        }
    } 
}
