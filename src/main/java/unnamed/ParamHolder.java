/*
 * Takes a string and two ints in its constructor but stores none of them.
 */
package unnamed;

public class ParamHolder {

	public ParamHolder(String api, int data, int timestamp){
	}
}
