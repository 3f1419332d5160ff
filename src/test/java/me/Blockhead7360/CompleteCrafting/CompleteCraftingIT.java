/*
 * Integration test that loads the packaged plugin jar through a real plugin manager and command
 * map, both backed by a deep-stubbed mock Server, and checks what enabling and the command
 * produce. loadPlugin runs once before every test and fills the static state the tests share: log
 * gathers the server logger's messages, recipes gathers each recipe given to addRecipe, and
 * commandMap and plugin serve the tests. Tests read this state but never clear it. run dispatches
 * one command line as a mocked sender, while handedOver and types look inside the captured
 * recipes.
 */
package me.Blockhead7360.CompleteCrafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;

/**
 * Loads the packaged plugin jar as the server does (plugin.yml, the plugin loader, the command map)
 * and checks each job of the plugin. Only the server itself is a mock.
 */
class CompleteCraftingIT {
    /**
     * Compared with the color-stripped text that run collects, so color codes in the plugin's
     * message do not matter.
     */
    private static final String DENIED = "I'm sorry, but you do not have permission to perform this command. "
            + "Please contact the server administrators if you believe that this is an error.";
    /**
     * Filled by the handler added to the "server" logger in loadPlugin and never cleared, so it
     * holds every message since the plugin loaded.
     */
    private static final List<String> log = new ArrayList<>();
    /**
     * Holds the recipes in the order the plugin handed them over; enableHandsTheServerItsRecipes
     * expects 24, one for each name the list command prints.
     */
    private static final List<Recipe> recipes = new ArrayList<>();
    private static SimpleCommandMap commandMap;
    private static Plugin plugin;

    @BeforeAll
    static void loadPlugin() throws Exception {
        Logger logger = Logger.getLogger("server");
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        Server server = mock(Server.class, RETURNS_DEEP_STUBS);
        when(server.getLogger()).thenReturn(logger);
        // The answer returns the boolean from List.add, which is true, as addRecipe's boolean
        // result.
        when(server.addRecipe(any())).thenAnswer(call -> recipes.add(call.getArgument(0)));
        // Deep stubs would give false for this comparison by default; returning true makes
        // ItemMeta comparisons that go through the mocked item factory count as equal.
        when(server.getItemFactory().equals(ArgumentMatchers.<ItemMeta>any(), ArgumentMatchers.<ItemMeta>any()))
                .thenReturn(true);
        // The plugin manager gets this command map so commands declared in plugin.yml are
        // registered where run dispatches them.
        commandMap = new SimpleCommandMap(server);
        SimplePluginManager pluginManager = new SimplePluginManager(server, commandMap);
        // Hands back the real manager, so plugin code that reaches it through the server or Bukkit
        // uses the same instance.
        when(server.getPluginManager()).thenReturn(pluginManager);
        // Bukkit allows its server to be set only once per JVM, which is why this happens in a
        // once-only BeforeAll.
        Bukkit.setServer(server);
        // Without a registered JavaPluginLoader the manager has no loader for a .jar file.
        pluginManager.registerInterface(JavaPluginLoader.class);

        // The plugin.jar system property must name the built jar; if it is missing, new File(null)
        // throws NullPointerException.
        File jar = new File(System.getProperty("plugin.jar"));
        // Copying into a fresh temporary folder under target places the plugin's data folder,
        // which sits beside the jar, there, so config.yml is written to a new folder on every run.
        File copy = new File(Files.createTempDirectory(new File("target").toPath(), "plugins").toFile(), jar.getName());
        Files.copy(jar.toPath(), copy.toPath());
        plugin = pluginManager.loadPlugin(copy);
        // Permissions from plugin.yml are added before enabling, so wildcard nodes resolve their
        // children in wildcardsGrantTheirChildren.
        for (Permission permission : plugin.getDescription().getPermissions()) {
            pluginManager.addPermission(permission);
        }
        // Enabling runs the plugin's startup, which is where the greeting, the saved config and
        // the recipes checked below come from.
        pluginManager.enablePlugin(plugin);
    }

    /** Runs a console line as the given sender, who holds exactly the given nodes, and returns what it was told. */
    private static List<String> run(String line, String... nodes) {
        List<String> told = new ArrayList<>();
        // hasPermission answers true only for nodes listed exactly; this sender gets no wildcard
        // expansion, so passing "cc.*" would not grant "cc.list".
        Set<String> held = new HashSet<>(Arrays.asList(nodes));
        CommandSender sender = mock(CommandSender.class);
        when(sender.hasPermission(anyString())).thenAnswer(call -> held.contains(call.getArgument(0)));
        // Only the single-String sendMessage is captured, with colors stripped, so told holds the
        // plain lines in order.
        doAnswer(call -> told.add(ChatColor.stripColor(call.getArgument(0)))).when(sender).sendMessage(anyString());
        // dispatch returns false when no registered command matches the label, so a mistyped label
        // fails here and not in the caller's check.
        assertTrue(commandMap.dispatch(sender, line));
        return told;
    }

    /**
     * Returns the first captured recipe of the given class whose result has the given material,
     * and otherwise throws AssertionError so the test fails with that material named.
     */
    private static <T extends Recipe> T handedOver(Class<T> kind, Material result) {
        for (Recipe recipe : recipes) {
            if (kind.isInstance(recipe) && recipe.getResult().getType() == result) {
                return kind.cast(recipe);
            }
        }
        throw new AssertionError("no recipe for " + result);
    }

    @Test
    void enableGreetsAndSavesTheDefaultConfig() {
        assertTrue(plugin.isEnabled());
        assertTrue(log.contains("Welcome! CompleteCrafting v1.0 by ExampleDev!"), log.toString());
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
    }

    @Test
    void enableHandsTheServerItsRecipes() {
        assertEquals(24, recipes.size());

        ShapedRecipe diamondOre = handedOver(ShapedRecipe.class, Material.DIAMOND_ORE);
        assertEquals(Arrays.asList("CSC", "SDS", "CSC"), Arrays.asList(diamondOre.getShape()));
        Map<Character, ItemStack> ingredients = diamondOre.getIngredientMap();
        assertEquals(Material.COBBLESTONE, ingredients.get('C').getType());
        assertEquals(Material.STONE, ingredients.get('S').getType());
        assertEquals(Material.DIAMOND, ingredients.get('D').getType());

        ShapedRecipe boots = handedOver(ShapedRecipe.class, Material.CHAINMAIL_BOOTS);
        // The blank top row gives this shape three rows, so noTwoRecipesTakeTheSameIngredients
        // tries it at one vertical offset only.
        assertEquals(Arrays.asList("   ", "R R", "R R"), Arrays.asList(boots.getShape()));
        assertEquals(Material.RAILS, boots.getIngredientMap().get('R').getType());

        ShapelessRecipe clay = handedOver(ShapelessRecipe.class, Material.CLAY);
        assertEquals(32, clay.getResult().getAmount());
        assertEquals(Arrays.asList(Material.SAND, Material.LAPIS_BLOCK), types(clay.getIngredientList()));

        assertEquals(16, handedOver(ShapedRecipe.class, Material.BEDROCK).getResult().getAmount());
    }

    @Test
    void commandWithoutOneArgumentAnswersHowToUseIt() {
        assertEquals(Arrays.asList("Usage: /completecrafting <arg>", "Available arguments: permissions, info, list."),
                run("completecrafting"));
        // Two arguments are rejected even when the sender holds both nodes, so the count is
        // checked before any permission.
        assertEquals(Collections.singletonList("Incorrect number of arguments. Please check your command."),
                run("completecrafting list info", "cc.list", "cc.view.information"));
        // An unknown argument gets only the second line of the usage text.
        assertEquals(Collections.singletonList("Available arguments: permissions, info, list."),
                run("completecrafting recipes", "cc.list"));
    }

    @Test
    void permissionsShowsTheNodes() {
        assertEquals(Arrays.asList("--- CompleteCrafting Permissions ---",
                "cc.view.permissions - View this page.",
                "cc.view.information - View information on the plugin.",
                "cc.view.* - Have access to all the permissions listed in aqua.",
                "cc.list - Be able to list all the items that CompleteCrafting has made recipes for.",
                "cc.* - Have access to ALL the permissions listed above.",
                "--- CompleteCrafting Permissions ---"),
                run("completecrafting permissions", "cc.view.permissions"));
    }

    @Test
    void listNamesEveryRecipe() {
        assertEquals(Arrays.asList("--- CC Recipe List ---",
                "Gold Ore", "Iron Ore", "Coal Ore", "Lapis Lazuli Ore", "Diamond Ore", "Redstone Ore", "Emerald Ore",
                "Nether Quartz Ore", "Grass Block", "Stone", "Chain Helmet", "Chain Chestplate", "Chain Leggings",
                "Chain Boots", "Cobweb", "Obsidian", "Bedrock", "Vines", "Clay Block", "Feather", "Sugar Cane", "Egg",
                "Seeds", "Glowstone Dust",
                "--- CC Recipe List ---"),
                run("completecrafting list", "cc.list"));
    }

    @Test
    void infoReadsTheDescriptor() {
        List<String> told = run("completecrafting info", "cc.view.information");
        assertEquals(6, told.size());
        assertEquals("--- CompleteCrafting Info ---", told.get(0));
        assertEquals("Official Name: CompleteCrafting", told.get(1));
        assertEquals("Official Author: [ExampleDev]", told.get(2));
        // Without this check, a null description would still match the string "Official
        // Description: null".
        assertNotNull(plugin.getDescription().getDescription());
        assertEquals("Official Description: " + plugin.getDescription().getDescription(), told.get(3));
        assertEquals("--- CompleteCrafting Info ---", told.get(5));
    }

    @Test
    void wildcardsGrantTheirChildren() {
        // The null argument means the permissible has no op state to fall back on, so only the
        // attachment grants nodes.
        PermissibleBase viewer = new PermissibleBase(null);
        viewer.addAttachment(plugin, "cc.view.*", true);
        assertTrue(viewer.hasPermission("cc.view.permissions"));
        assertTrue(viewer.hasPermission("cc.view.information"));
        // "cc.list" is not a child of "cc.view.*", although "cc.*" grants it.
        assertFalse(viewer.hasPermission("cc.list"));

        PermissibleBase all = new PermissibleBase(null);
        all.addAttachment(plugin, "cc.*", true);
        assertTrue(all.hasPermission("cc.view.permissions"));
        assertTrue(all.hasPermission("cc.view.information"));
        assertTrue(all.hasPermission("cc.list"));
    }

    @Test
    void eachArgumentIsRefusedWithoutItsOwnNode() {
        // Each argument needs its own node, and holding both of the other two is not enough.
        assertEquals(Collections.singletonList(DENIED),
                run("completecrafting permissions", "cc.view.information", "cc.list"));
        assertEquals(Collections.singletonList(DENIED),
                run("completecrafting info", "cc.view.permissions", "cc.list"));
        assertEquals(Collections.singletonList(DENIED),
                run("completecrafting list", "cc.view.permissions", "cc.view.information"));
    }

    @Test
    void argumentsMatchInAnyCase() {
        // The output for "LIST" must equal the output for "list", line for line.
        assertEquals(run("completecrafting list", "cc.list"), run("completecrafting LIST", "cc.list"));
    }

    /** A shaped recipe matches in each place its shape fits the 3x3 grid; a shapeless one matches its ingredients anywhere. */
    @Test
    void noTwoRecipesTakeTheSameIngredients() {
        // Keys are sorted lists of ingredient types that keep duplicates, so a recipe taking two
        // SAND differs from one taking a single SAND; a non-null result from put means two
        // shapeless recipes share a key.
        Map<List<Material>, Recipe> bags = new HashMap<>();
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapelessRecipe) {
                List<Material> bag = types(((ShapelessRecipe) recipe).getIngredientList());
                Collections.sort(bag);
                assertNull(bags.put(bag, recipe), "two recipes take " + bag);
            }
        }
        Map<List<Material>, Recipe> grids = new HashMap<>();
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapedRecipe) {
                String[] shape = ((ShapedRecipe) recipe).getShape();
                Map<Character, ItemStack> ingredients = ((ShapedRecipe) recipe).getIngredientMap();
                // Each offset where the shape fits is tried; a 2x2 shape gives top and left of 0
                // or 1, four placements, while a 3x3 shape gives only one. The width comes from
                // the first row alone.
                for (int top = 0; top + shape.length <= 3; top++) {
                    for (int left = 0; left + shape[0].length() <= 3; left++) {
                        List<Material> grid = new ArrayList<>();
                        for (int y = 0; y < 3; y++) {
                            for (int x = 0; x < 3; x++) {
                                // Maps the grid cell back to the shape; a cell outside the shape,
                                // or whose character has no entry in the ingredient map, becomes
                                // AIR. For example, a 2x2 shape at top 1, left 1 leaves cell (0,0)
                                // with row -1, so it is AIR.
                                int row = y - top, column = x - left;
                                ItemStack item = row >= 0 && row < shape.length && column >= 0
                                        && column < shape[row].length() ? ingredients.get(shape[row].charAt(column)) : null;
                                grid.add(item == null ? Material.AIR : item.getType());
                            }
                        }
                        // Each key is the nine cells in row order, so two shaped recipes that fill
                        // the grid the same way in any placement collide here.
                        assertNull(grids.put(grid, recipe), "two recipes take " + grid);
                        // Removing AIR and sorting turns the placement into the key form used for
                        // shapeless recipes, since a shapeless recipe with those items would also
                        // match this grid.
                        List<Material> bag = new ArrayList<>(grid);
                        bag.removeAll(Collections.singleton(Material.AIR));
                        Collections.sort(bag);
                        assertFalse(bags.containsKey(bag), "a shapeless recipe takes " + bag);
                    }
                }
            }
        }
    }

    /**
     * Keeps the order and duplicates of the items; callers that need order to not matter sort the
     * result.
     */
    private static List<Material> types(List<ItemStack> items) {
        List<Material> types = new ArrayList<>();
        for (ItemStack item : items) {
            types.add(item.getType());
        }
        return types;
    }
}
