// The stand-in game's start: `--dir <game folder>` (default run), `--without id,id` (stand-in mods left out). Reads
// lines from standard input until EOF or `stop`; `help` lists them.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Launcher {
    private static final String HELP = """
            join <name> [op] | leave <name> | restart | stop
            cmd <name> <command> | console <command> | suggest <name> <partial command>
            tick [n] | time <time of day> | biome <id> | reload
            give <name> <item> [count] | inv <name> | stat <name> <stat id> <value> | dollars <name> <amount> | bossbars
            capture <name> <species> [shiny] [alpha] [ball=<id>] [form=<form>] | evolve <name> <species>
            defeat <name> <species> [shiny] [alpha] | fish <name> <species> | spawn <species> [near <name>] | trainer <name> <trainer name>
            key | click <x> <y> | scroll <amount> | screen [<mouseX> <mouseY>] | shot <file.png> [<mouseX> <mouseY>]
            claim <claim id> | modmenu | fzzy <field> <value> | close""";

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path dir = Path.of("run");
        Set<String> without = new HashSet<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) dir = Path.of(args[++i]);
            else if (args[i].equals("--without") && i + 1 < args.length) without.addAll(Arrays.asList(args[++i].split(",")));
        }
        Host host = new Host(dir, without, System.out::println);
        host.startServer();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Trailing spaces stay: a partial command to complete may end in one.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            if (line.trim().equals("stop")) break;
            try {
                run(host, line);
            } catch (Exception e) {
                System.out.println("[host] " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
        host.stopServer();
    }

    private static void run(Host host, String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        String rest1 = w.length > 1 ? line.substring(line.indexOf(w[1])) : "";
        String rest2 = w.length > 2 ? rest1.substring(rest1.indexOf(' ') + 1).stripLeading() : "";
        List<String> flags = Arrays.asList(w).subList(Math.min(3, w.length), w.length);
        switch (w[0]) {
            case "help" -> System.out.println(HELP);
            case "join" -> host.join(w[1], w.length > 2 && w[2].equals("op"));
            case "leave" -> host.leave(w[1]);
            case "restart" -> { host.stopServer(); host.startServer(); }
            case "cmd" -> host.command(w[1], rest2.trim());
            case "console" -> host.console(rest1.trim());
            case "suggest" -> System.out.println("[suggest] " + String.join(", ", host.suggest(w[1], rest2)));
            case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "time" -> host.server.method_30002().method_29199(Long.parseLong(w[1]));
            case "biome" -> host.server.method_30002().setBiome(net.minecraft.class_2960.method_12829(w[1]));
            case "reload" -> host.reload();
            case "give" -> host.console("give " + rest1.trim());
            case "inv" -> host.inventory(w[1]).forEach(l -> System.out.println("[inv] " + l));
            case "stat" -> host.stat(w[1], w[2], Integer.parseInt(w[3]));
            case "dollars" -> host.dollars(w[1], Long.parseLong(w[2]));
            case "bossbars" -> host.bossBars().forEach(l -> System.out.println("[bossbar] " + l));
            case "capture" -> host.capture(w[1], Host.pokemon(w[2], flags.contains("shiny"), flags.contains("alpha"), option(flags, "form=")), option(flags, "ball="));
            case "evolve" -> host.evolve(w[1], w[2]);
            case "defeat" -> host.defeat(w[1], Host.pokemon(w[2], flags.contains("shiny"), flags.contains("alpha"), ""));
            case "fish" -> host.fish(w[1], w[2]);
            case "spawn" -> host.spawn(w[1], w.length > 3 && w[2].equals("near") ? w[3] : null);
            case "trainer" -> host.trainer(w[1], rest2.trim());
            case "key" -> host.pressKey();
            case "click" -> host.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "scroll" -> host.scroll(Double.parseDouble(w[1]));
            case "screen" -> host.describeScreen(w.length > 2 ? Integer.parseInt(w[1]) : 0, w.length > 2 ? Integer.parseInt(w[2]) : 0)
                    .forEach(l -> System.out.println("[client] " + l));
            case "shot" -> {
                var context = host.render(w.length > 3 ? Integer.parseInt(w[2]) : 0, w.length > 3 ? Integer.parseInt(w[3]) : 0);
                ImageIO.write(context.image(), "png", new File(w[1]));
                System.out.println("[client] saved " + w[1]);
            }
            case "claim" -> host.sendString("battlepass:claim_reward", w[1]);
            case "modmenu" -> host.openModMenu();
            case "fzzy" -> host.editFzzy(w[1], w[2]);
            case "close" -> host.closeScreen();
            default -> System.out.println("[host] unknown line; try help");
        }
    }

    private static String option(List<String> flags, String prefix) {
        return flags.stream().filter(f -> f.startsWith(prefix)).map(f -> f.substring(prefix.length())).findFirst().orElse(null);
    }
}
