/*
 * Base function object whose f returns null unless a subclass overrides it.
 */
package robo.util;

public class Lambda<A,B> {
	public B f(A... as){
		return null;
	}
	
}
