/*
 * Static helpers that apply a Lambda across an Object array: map transforms each element into a
 * new array of the same length, and foldr threads an accumulator through the elements. main sums 1
 * to 5 with foldr and prints c=15.
 */
package robo.util;

public class Functional {

	
	public static void main(String[] args) {
		System.out.println("Testing Functional");
		Integer[] as = {1,2,3,4,5};
		int c = (Integer)foldr(
				new Lambda() {
				public Object f(Object... a) {
						return (Integer)a[0] + (Integer)a[1];
					}
				}
				,
				0,
				as);
		System.out.printf("\nc=%d",c);
		
	}

	
	public static Object[] map(Lambda lambda, Object[] as){
		Object[] result = new Object[as.length];
		for(int i=0; i<as.length; i++){
			result[i] = lambda.f(as[i]);
		}
		return result;
	}

	public static Object foldr(Lambda lambda, Object init, Object[] as){
		Object result = init;
		for(Object a : as){
			// Combines from left to right with the accumulator as the first argument: for {1,2,3}
			// and init 0 it computes ((0+1)+2)+3.
			result = lambda.f(result,a);
		}
		return result;
	}

	

}
