package beldetia.marvin.view.modules.rasmolscripter;

/**
 * The RasMol commands that scripts may use, by their lower case names.
 */
public enum RasmolScriptCommands {
	rotate, wireframe, cpk, spacefill, wireknobs, ballstick, sticks, exit, refresh, zap, reset, quit,
	center, centre, load, delay, echo, zoom, source, script
}
