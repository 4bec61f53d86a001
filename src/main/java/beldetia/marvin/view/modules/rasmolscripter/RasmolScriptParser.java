/*
 * Turns a RasMol-style script stream into a flat list of ScriptCommand objects, each tagged with
 * the target cell index. parse reads words with a StreamTokenizer and maps each lower-cased word
 * to a RasmolScriptCommands constant. It then hands the tokenizer to a new command object, whose
 * parseAttributes consumes the arguments. A script or source command starts a child parser whose
 * results are appended to the same list. Each child records its parent, and the root of that chain
 * holds the set of included script names.
 */
package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.marvin.view.modules.rasmolscripter.command.CenterCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.DelayCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.EchoCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.ExitCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.LoadCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.RefreshCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.RenderingCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.ResetCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.RotateCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.ZapCommand;
import beldetia.marvin.view.modules.rasmolscripter.command.ZoomCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RasmolScriptParser {
    /**
     * Set by quit on this parser and on every ancestor; it is checked before each token, so
     * parsing ends at the next turn of the loop.
     */
    private boolean stopped;
    private RasmolScriptParser parent;
    /**
     * Only the root parser's set is used; child parsers reach it through parent and leave their
     * own empty.
     */
    private Set<String> includedScripts;

    public RasmolScriptParser(RasmolScriptParser parent) {
        stopped = false;
        includedScripts = new HashSet<String>();

        this.parent = parent;
    }

    /**
     * Reading stops at end of stream, right after an exit command is added, or once quit has run
     * here or in a nested parser. A word that matches no RasmolScriptCommands constant makes
     * valueOf throw IllegalArgumentException, and parse then returns no commands.
     */
    public List<ScriptCommand> parse(int targetCellIndex, InputStream is, URL context) throws IOException {
        List<ScriptCommand> commands = new ArrayList<ScriptCommand>();
        StreamTokenizer tokenizer = new StreamTokenizer(new InputStreamReader(is));
        // An end of line comes back as its own token instead of counting as whitespace, and text
        // from '#' to the end of the line is dropped.
        tokenizer.eolIsSignificant(true);
        tokenizer.commentChar('#');
        while (!this.stopped) {
            // Anything after exit in this script is never parsed. An exit in a nested script ends
            // only that nested parse, and the outer parser carries on.
            if (!commands.isEmpty() && commands.get(commands.size() - 1) instanceof ExitCommand) {
                break;
            }
            int token = tokenizer.nextToken();
            if (token == StreamTokenizer.TT_EOF) break;
            // Line ends, numbers and ';' between commands name none.
            if (token != StreamTokenizer.TT_WORD) continue;

            ScriptCommand command = null;
            // Lower-casing makes command words case-insensitive, so ROTATE and Rotate both select
            // rotate.
            String commandName = tokenizer.sval != null ? tokenizer.sval.toLowerCase() : "";

            switch (RasmolScriptCommands.valueOf(commandName)) {
                case rotate: {
                    command = this.parseRotate(tokenizer);
                    break;
                }
                case wireframe:
                case cpk:
                case spacefill:
                case wireknobs:
                case ballstick:
                case sticks: {
                    command = this.parseRendering(tokenizer);
                    break;
                }
                case exit: {
                    command = this.parseExit(tokenizer);
                    break;
                }
                case refresh: {
                    command = this.parseRefresh(tokenizer);
                    break;
                }
                case zap: {
                    command = this.parseZap(tokenizer);
                    break;
                }
                case reset: {
                    command = this.parseReset(tokenizer);
                    break;
                }
                // quit adds no command and stops every parser up the chain, but the commands
                // collected so far are still returned.
                case quit: {
                    this.quit();
                    break;
                }
                case center:
                case centre: {
                    command = this.parseCenter(tokenizer);
                    break;
                }
                case load: {
                    command = this.parseLoad(tokenizer, context);
                    break;
                }
                case delay: {
                    command = this.parseDelay(tokenizer);
                    break;
                }
                case echo: {
                    command = this.parseEcho(tokenizer);
                    break;
                }
                case zoom: {
                    command = this.parseZoom(tokenizer);
                    break;
                }
                case source:
                case script: {
                    // Nested commands go straight into commands here, so the command variable
                    // stays null and nothing is added twice below.
                    this.parseScript(targetCellIndex, is, context, commands, tokenizer);
                    break;
                }
                default:
                    break;
            }

            if (command != null) {
                // Every command from this call gets the same cell index, including nested-script
                // commands, because the same index is passed down.
                command.setTargetCellIndex(targetCellIndex);
                commands.add(command);
            }
        }

        return commands;
    }

    /**
     * Parses the 'script' RasMol command.
     */
    private void parseScript(int targetCellIndex, InputStream is, URL context, List<ScriptCommand> commands, StreamTokenizer tokenizer) throws IOException {
        // The next token is taken as the script name; its text serves both as the nesting key and
        // as a URL relative to context.
        tokenizer.nextToken();
        // Names are compared exactly as written. A name seen earlier is rejected even if that
        // inclusion has already finished, because names are never removed from the set.
        if (isIncludedScript(tokenizer.sval)) {
            throw new IOException("Recursive nesting of scripts (\"" + tokenizer.sval + "\")");
        }
        this.addIncludedScript(tokenizer.sval);
        RasmolScriptParser parser = new RasmolScriptParser(this);
        // The nested parser reads the named script, resolved against the context, and resolves
        // the names in it against the script's own location.
        URL url = new URL(context, tokenizer.sval);
        // try-with-resources closes the nested stream even when parsing it throws.
        try (InputStream script = url.openStream()) {
            commands.addAll(parser.parse(targetCellIndex, script, url));
        }
    }

    private void addIncludedScript(String scriptName) {
        RasmolScriptParser parser = this;
        // Climbs to the root so that every parser in the chain shares one set of names.
        while (parser.parent != null) {
            parser = parser.parent;
        }
        parser.includedScripts.add(scriptName);
    }

    private boolean isIncludedScript(String scriptName) {
        RasmolScriptParser parser = this;
        while (parser.parent != null) {
            parser = parser.parent;
        }
        return parser.includedScripts.contains(scriptName);
    }

    private void quit() {
        RasmolScriptParser parser = this;
        // Marks every parser from here up to the root, so each outer parse loop also ends once the
        // nested one returns.
        while (parser != null) {
            parser.stopped = true;
            parser = parser.parent;
        }
    }

    /**
     * Shared by all the parseX methods: each command reads its own arguments from the tokenizer.
     */
    private ScriptCommand parseCommand(ScriptCommand command, StreamTokenizer tokenizer) throws IOException {
        command.parseAttributes(tokenizer);
        return command;
    }

    /**
     * Parses the 'zoom' RasMol command.
     */
    private ScriptCommand parseZoom(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new ZoomCommand(), tokenizer);
    }

    /**
     * Parses the 'zap' RasMol command.
     */
    private ScriptCommand parseZap(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new ZapCommand(), tokenizer);
    }

    /**
     * Parses the 'rotate' RasMol command.
     */
    private ScriptCommand parseRotate(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new RotateCommand(), tokenizer);
    }

    /**
     * Parses the 'reset' RasMol command.
     */
    private ScriptCommand parseReset(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new ResetCommand(), tokenizer);
    }

    /**
     * Parses the 'refresh' RasMol command.
     */
    private ScriptCommand parseRefresh(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new RefreshCommand(), tokenizer);
    }

    /**
     * Parses the 'load' RasMol command.
     */
    private ScriptCommand parseLoad(StreamTokenizer tokenizer, URL context) throws IOException {
        // LoadCommand is the only command that is given the context URL.
        return this.parseCommand(new LoadCommand(context), tokenizer);
    }

    /**
     * Parses the 'exit' RasMol command.
     */
    private ScriptCommand parseExit(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new ExitCommand(), tokenizer);
    }

    /**
     * Parses the 'echo' RasMol command.
     */
    private ScriptCommand parseEcho(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new EchoCommand(), tokenizer);
    }

    /**
     * Parses the 'delay' RasMol command.
     */
    private ScriptCommand parseDelay(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new DelayCommand(), tokenizer);
    }

    /**
     * Parses the 'center' RasMol command.
     */
    private ScriptCommand parseCenter(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new CenterCommand(), tokenizer);
    }

    /**
     * Parses RasMol expressions for rendering type alternations.
     */
    private ScriptCommand parseRendering(StreamTokenizer tokenizer) throws IOException {
        return this.parseCommand(new RenderingCommand(), tokenizer);
    }


}
