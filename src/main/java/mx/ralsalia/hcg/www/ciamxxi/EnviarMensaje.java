/*
 * Declares one callback, responder, that passes an id string to implementers.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public interface EnviarMensaje {
    public void responder(String id);
}
