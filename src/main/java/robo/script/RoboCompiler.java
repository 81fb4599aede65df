package robo.script;

/** A compiler of Robo scripts into a Program. */
public abstract class RoboCompiler {

	/** @return the compiled program, or null when the script has errors (they are shown) */
	public abstract Program compile() throws Exception;

	public abstract void setSource(String src);
}
