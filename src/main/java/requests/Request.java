/*
 * Empty request object that sessions and streams pass to a RequestTarget.
 */
package requests;

public final class Request {
}
