/*
 * Adds extra crafting recipes to the server and answers the /completecrafting command. When the
 * plugin is enabled, onEnable builds each shaped or shapeless recipe and hands it to the server
 * with addRecipe. After that the server matches crafting grids against those recipes itself.
 * onCommand only prints text: a permissions page, a recipe list or plugin info, each behind its
 * own permission node. The recipe list is written out by hand and is not read from the registered
 * recipes, so the two have to be kept in step manually.
 */
package me.Blockhead7360.CompleteCrafting;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class: registers every custom recipe once in onEnable and answers the
 * /completecrafting command. It is never registered as an event listener.
 */
public class CompleteCrafting extends JavaPlugin implements Listener {
    /**
     * Bukkit calls this once on enable. Every recipe follows the same steps: build the result
     * stack, set the shape or ingredient counts, bind each letter to a material, then call
     * addRecipe. The shape comes before setIngredient because the letters are looked up in the
     * shape. Letters only mean something inside their own recipe, so 'C' or 'S' can be reused
     * across recipes.
     */
    public void onEnable() {
        Bukkit.getServer().getLogger().info("Welcome! CompleteCrafting v" + this.getDescription().getVersion() + " by ExampleDev!");
        // Copies the bundled config.yml into the plugin's data folder only when no file is there
        // yet, so an existing config is left as it is.
        saveDefaultConfig();
    	
    	//Ores
		ItemStack diamondore = new ItemStack(Material.DIAMOND_ORE, 1);
		// All ore recipes use one 3x3 frame: cobblestone corners, stone edges and one key item in
		// the centre. For example, 4 cobblestone + 4 stone + 1 diamond gives 1 diamond ore. Only
		// the centre material changes between the eight ore recipes.
		ShapedRecipe dorecipe = new ShapedRecipe(diamondore);
		dorecipe.shape(new String[] { "CSC", "SDS", "CSC" });
		dorecipe.setIngredient('C', Material.COBBLESTONE);
		dorecipe.setIngredient('S', Material.STONE);
		dorecipe.setIngredient('D', Material.DIAMOND);
		Bukkit.getServer().addRecipe(dorecipe);
		
		ItemStack lapislazuliore = new ItemStack(Material.LAPIS_ORE, 1);
		ShapedRecipe llorecipe = new ShapedRecipe(lapislazuliore);
		// Lapis and redstone ore take the storage block in the centre, while the other ores take a
		// single item or ingot.
		llorecipe.shape(new String [] {"CSC", "SLS", "CSC"});
		llorecipe.setIngredient('S', Material.STONE);
		llorecipe.setIngredient('L', Material.LAPIS_BLOCK);
		llorecipe.setIngredient('C', Material.COBBLESTONE);
		Bukkit.getServer().addRecipe(llorecipe);
		
		ItemStack redstoneore = new ItemStack(Material.REDSTONE_ORE, 1);
		ShapedRecipe rorecipe = new ShapedRecipe(redstoneore);
		rorecipe.shape(new String[] {"CSC", "SRS", "CSC"});
		rorecipe.setIngredient('S', Material.STONE);
		rorecipe.setIngredient('C', Material.COBBLESTONE);
		rorecipe.setIngredient('R', Material.REDSTONE_BLOCK);
		Bukkit.getServer().addRecipe(rorecipe);
		
		ItemStack coalore = new ItemStack(Material.COAL_ORE, 1);
		ShapedRecipe corecipe = new ShapedRecipe(coalore);
		corecipe.shape(new String[] {"CSC", "SBS", "CSC"});
		corecipe.setIngredient('C', Material.COBBLESTONE);
		corecipe.setIngredient('S', Material.STONE);
		corecipe.setIngredient('B', Material.COAL);
		Bukkit.getServer().addRecipe(corecipe);
		
		ItemStack ironore = new ItemStack(Material.IRON_ORE, 1);
		ShapedRecipe iorecipe = new ShapedRecipe(ironore);
		iorecipe.shape(new String[] {"CSC", "SIS", "CSC"});
	    iorecipe.setIngredient('C', Material.COBBLESTONE);
	    iorecipe.setIngredient('S', Material.STONE);
	    iorecipe.setIngredient('I', Material.IRON_INGOT);
	    Bukkit.getServer().addRecipe(iorecipe);
	    
	    ItemStack goldore = new ItemStack (Material.GOLD_ORE, 1);
	    ShapedRecipe gorecipe = new ShapedRecipe (goldore);
	    gorecipe.shape(new String[] {"CSC", "SGS", "CSC"});
	    gorecipe.setIngredient('C', Material.COBBLESTONE);
	    gorecipe.setIngredient('S', Material.STONE);
	    gorecipe.setIngredient('G', Material.GOLD_INGOT);
	    Bukkit.getServer().addRecipe(gorecipe);
	    
	    ItemStack emeraldore = new ItemStack (Material.EMERALD_ORE, 1);
	    ShapedRecipe eorecipe = new ShapedRecipe(emeraldore);
	    eorecipe.shape (new String [] {"CSC", "SES", "CSC"});
	    eorecipe.setIngredient('C', Material.COBBLESTONE);
	    eorecipe.setIngredient('S', Material.STONE);
	    eorecipe.setIngredient('E', Material.EMERALD);
	    Bukkit.getServer().addRecipe(eorecipe);
	    
	    ItemStack netherquartzore = new ItemStack (Material.QUARTZ_ORE, 1);
	    ShapedRecipe nqorecipe = new ShapedRecipe(netherquartzore);
	    nqorecipe.shape (new String [] {"CSC", "SNS", "CSC"});
	    nqorecipe.setIngredient('C', Material.COBBLESTONE);
	    nqorecipe.setIngredient('S', Material.STONE);
	    nqorecipe.setIngredient('N', Material.QUARTZ);
	    Bukkit.getServer().addRecipe(nqorecipe);
		
		//Blocks and Random Items
		ItemStack g = new ItemStack (Material.GRASS, 1);
		// Shapeless, so the seeds and dirt can sit in any two slots of the grid. 1 + 1 gives one
		// grass block.
		ShapelessRecipe gr = new ShapelessRecipe(g);
		gr.addIngredient(1, Material.SEEDS);
		gr.addIngredient(1, Material.DIRT);
		Bukkit.getServer().addRecipe(gr);
		
		ItemStack stone = new ItemStack (Material.STONE, 1);
		ShapedRecipe s = new ShapedRecipe(stone);
		// Fills every slot, so nine cobblestone make one stone. It only fits a 3x3 crafting table.
		s.shape(new String[] {"CCC", "CCC", "CCC"});
		s.setIngredient('C', Material.COBBLESTONE);
		Bukkit.getServer().addRecipe(s);
		
		//Custom Crafting!
		ItemStack cc1 = new ItemStack (Material.CHAINMAIL_CHESTPLATE, 1);
		ShapedRecipe cc = new ShapedRecipe(cc1);
		// Rails stand in for chain. The chestplate pattern takes 8 rails and leaves the top middle
		// slot empty.
		cc.shape(new String[] {"I I", "III", "III"});
		cc.setIngredient('I', Material.RAILS);
		Bukkit.getServer().addRecipe(cc);
		
		ItemStack ch1 = new ItemStack (Material.CHAINMAIL_HELMET, 1);
		ShapedRecipe ch = new ShapedRecipe(ch1);
		// Only two rows are given, so the pattern is 3 wide by 2 high and takes 5 rails.
		ch.shape(new String[] {"RRR", "R R"});
		ch.setIngredient('R', Material.RAILS);
		Bukkit.getServer().addRecipe(ch);
		
		ItemStack cl1 = new ItemStack (Material.CHAINMAIL_LEGGINGS, 1);
		ShapedRecipe cl = new ShapedRecipe(cl1);
		// Uses 7 rails in an upside-down U.
		cl.shape(new String[] {"RRR", "R R", "R R"});
		cl.setIngredient('R', Material.RAILS);
		Bukkit.getServer().addRecipe(cl);
		
		ItemStack cb1 = new ItemStack (Material.CHAINMAIL_BOOTS, 1);
		ShapedRecipe cb = new ShapedRecipe(cb1);
		// The blank top row keeps the pattern three rows high. The boots take 4 rails in the lower
		// two rows.
		cb.shape(new String[] {"   ", "R R", "R R"});
		cb.setIngredient('R', Material.RAILS);
		Bukkit.getServer().addRecipe(cb);
		
		ItemStack cw1 = new ItemStack (Material.WEB, 1);
		ShapedRecipe cw = new ShapedRecipe(cw1);
		// Five string in an X make one cobweb.
		cw.shape(new String[] { "S S", " S ", "S S"});
		cw.setIngredient('S', Material.STRING);
		Bukkit.getServer().addRecipe(cw);
			
		ItemStack o1 = new ItemStack (Material.OBSIDIAN, 1);
		ShapedRecipe o = new ShapedRecipe(o1);
		// The buckets are consumed as ingredients. Nothing hands back the empty buckets.
		o.shape(new String[] {"CWC", "FLF", "CCC"});
		// Counting the shape: 5 cobblestone, 1 water bucket, 2 flint and 1 lava bucket give one
		// obsidian.
		o.setIngredient('C', Material.COBBLESTONE);
		o.setIngredient('W', Material.WATER_BUCKET);
		o.setIngredient('F', Material.FLINT);
		o.setIngredient('L', Material.LAVA_BUCKET);
		Bukkit.getServer().addRecipe(o);
		
		// The result stack is 16 bedrock. Counting the shape: 4 obsidian + 5 end stone + 1 diamond
		// pickaxe, and the pickaxe is used up along with the rest.
		ItemStack b1 = new ItemStack (Material.BEDROCK, 16);
		ShapedRecipe b = new ShapedRecipe(b1);
		b.shape(new String[] {"OEO", "ODO", "EEE"});
		b.setIngredient('O', Material.OBSIDIAN);
		b.setIngredient('E', Material.ENDER_STONE);
		b.setIngredient('D', Material.DIAMOND_PICKAXE);
		Bukkit.getServer().addRecipe(b);
		
		ItemStack v1 = new ItemStack (Material.VINE, 1);
		ShapedRecipe v = new ShapedRecipe(v1);
		// Each column repeats, so this takes three grass blocks, three ladders and three seeds for
		// one vine. The grass blocks can come from the grass recipe above.
		v.shape(new String[] {"GLS", "GLS", "GLS"});
		v.setIngredient('G', Material.GRASS);
		v.setIngredient('L', Material.LADDER);
		v.setIngredient('S', Material.SEEDS);
		Bukkit.getServer().addRecipe(v);

		// One sand and one lapis block, placed anywhere, give a stack of 32 clay.
		ItemStack c1 = new ItemStack (Material.CLAY, 32);
		ShapelessRecipe c = new ShapelessRecipe(c1);
		c.addIngredient(1, Material.SAND);
		c.addIngredient(1, Material.LAPIS_BLOCK);
		Bukkit.getServer().addRecipe(c);
		
		ItemStack f1 = new ItemStack (Material.FEATHER, 16);
		ShapelessRecipe f = new ShapelessRecipe(f1);
		// A count of 9 fills the whole 3x3 grid, so this recipe can't be made in a 2x2 grid. Nine
		// string give 16 feathers.
		f.addIngredient(9, Material.STRING);
		Bukkit.getServer().addRecipe(f);
		
		ItemStack sc1 = new ItemStack (Material.SUGAR_CANE, 9);
		ShapelessRecipe sc = new ShapelessRecipe(sc1);
		// Nine sugar give nine sugar cane, a 1:1 ratio. It also needs the full 3x3 grid.
		sc.addIngredient(9, Material.SUGAR);
		Bukkit.getServer().addRecipe(sc);
		
		ItemStack e1 = new ItemStack (Material.EGG, 5);
		ShapelessRecipe e = new ShapelessRecipe(e1);
		// Three raw chicken in any slots give five eggs.
		e.addIngredient(3, Material.RAW_CHICKEN);
		Bukkit.getServer().addRecipe(e);
		
		ItemStack sd1 = new ItemStack (Material.SEEDS, 1);
		ShapelessRecipe sd = new ShapelessRecipe(sd1);
		// Three dirt make one seed. With the grass recipe above that is four dirt per grass block.
		sd.addIngredient(3, Material.DIRT);
		Bukkit.getServer().addRecipe(sd);

		ItemStack gd1 = new ItemStack (Material.GLOWSTONE_DUST, 2);
		ShapelessRecipe gd = new ShapelessRecipe (gd1);
		// Three gold nuggets give two glowstone dust.
		gd.addIngredient(3, Material.GOLD_NUGGET);
		Bukkit.getServer().addRecipe(gd);
    }
    /**
     * Checks the argument count first and then the single argument, which is matched
     * case-insensitively. Every path returns true, so Bukkit never falls back to the usage text of
     * the command definition, and all error text comes from the messages here.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
    	// Compares the registered command name and not commandLabel, so an alias that the sender
    	// typed still matches.
    	if (cmd.getName().equalsIgnoreCase("completecrafting")) {
    		if (args.length == 0) {
    			sender.sendMessage(ChatColor.RED + "Usage: /completecrafting <arg>");
    			sender.sendMessage(ChatColor.RED + "Available arguments: permissions, info, list.");
    			return true;
    		}
    		else if (args.length >= 2) {
    			sender.sendMessage(ChatColor.RED + "Incorrect number of arguments. Please check your command.");
    			return true;
    		} else if (args.length == 1){
    			if (args[0].equalsIgnoreCase("permissions")){
    				// Each subcommand checks its own exact node before printing anything. A sender
    				// without it gets only the denial message, and the branch returns at once.
    				if (!sender.hasPermission("cc.view.permissions")){
    		    		sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform "
    		    					+ "this command. Please contact the server administrators if you believe that "
    		    					+ "this is an error.");
    		    		return true;
    				}
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CompleteCrafting Permissions" +
    						ChatColor.GOLD + " ---");
    				sender.sendMessage(ChatColor.AQUA + "cc.view.permissions" + ChatColor.WHITE + " - View this page.");
    				sender.sendMessage(ChatColor.AQUA + "cc.view.information" + ChatColor.WHITE + " - View information "
    						+ "on the plugin.");
    				// The wildcard nodes are only shown as text on this page. The checks in this
    				// method test the exact nodes cc.view.permissions, cc.list and
    				// cc.view.information.
    				sender.sendMessage(ChatColor.AQUA + "cc.view.*" + ChatColor.WHITE + " - Have access to all the "
    						+ "permissions listed in " + ChatColor.AQUA + "aqua" + ChatColor.GOLD + ".");
    				sender.sendMessage(ChatColor.YELLOW + "cc.list" + ChatColor.WHITE + " - Be able to list all the "
    						+ "items that CompleteCrafting has made recipes for.");
    				sender.sendMessage(ChatColor.LIGHT_PURPLE + "cc.*" + ChatColor.WHITE + " - Have access to ALL "
    						+ "the permissions listed above.");
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CompleteCrafting Permissions" +
    						ChatColor.GOLD + " ---");
    				return true;
    			}
    			if (args[0].equalsIgnoreCase("list")){
    				if (!sender.hasPermission("cc.list")){
    		    		sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform "
    		    					+ "this command. Please contact the server administrators if you believe that "
    		    					+ "this is an error.");
    		    		return true;
    				}
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CC Recipe List" +
    						ChatColor.GOLD + " ---");
    				// These names are typed out by hand and their order differs from the order in
    				// onEnable. Adding or removing a recipe there needs a matching line here. The
    				// list has 24 entries, one for each addRecipe call.
    				sender.sendMessage(ChatColor.BLUE + "Gold Ore");
    				sender.sendMessage(ChatColor.BLUE + "Iron Ore");
    				sender.sendMessage(ChatColor.BLUE + "Coal Ore");
    				sender.sendMessage(ChatColor.BLUE + "Lapis Lazuli Ore");
    				sender.sendMessage(ChatColor.BLUE + "Diamond Ore");
    				sender.sendMessage(ChatColor.BLUE + "Redstone Ore");
    				sender.sendMessage(ChatColor.BLUE + "Emerald Ore");
    				sender.sendMessage(ChatColor.BLUE + "Nether Quartz Ore");
    				sender.sendMessage(ChatColor.BLUE + "Grass Block");
    				sender.sendMessage(ChatColor.BLUE + "Stone");
    				sender.sendMessage(ChatColor.BLUE + "Chain Helmet");
    				sender.sendMessage(ChatColor.BLUE + "Chain Chestplate");
    				sender.sendMessage(ChatColor.BLUE + "Chain Leggings");
    				sender.sendMessage(ChatColor.BLUE + "Chain Boots");
    				sender.sendMessage(ChatColor.BLUE + "Cobweb");
    				sender.sendMessage(ChatColor.BLUE + "Obsidian");
    				sender.sendMessage(ChatColor.BLUE + "Bedrock");
    				sender.sendMessage(ChatColor.BLUE + "Vines");
    				sender.sendMessage(ChatColor.BLUE + "Clay Block");
    				sender.sendMessage(ChatColor.BLUE + "Feather");
    				sender.sendMessage(ChatColor.BLUE + "Sugar Cane");
    				sender.sendMessage(ChatColor.BLUE + "Egg");
    				sender.sendMessage(ChatColor.BLUE + "Seeds");
    				sender.sendMessage(ChatColor.BLUE + "Glowstone Dust");
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CC Recipe List" +
    						ChatColor.GOLD + " ---");
    				return true;
    			}
    			if (args[0].equalsIgnoreCase("info")) {
    				if (!sender.hasPermission("cc.view.information")){
    		    		sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform "
    		    					+ "this command. Please contact the server administrators if you believe that "
    		    					+ "this is an error.");
    		    		return true;
    				}
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CompleteCrafting Info" +
    						ChatColor.GOLD + " ---");
    				// These values are read from the plugin description each time. getAuthors
    				// returns a list, so it prints in list form with brackets, such as "[Name]".
    				sender.sendMessage(ChatColor.AQUA + "Official Name: " + ChatColor.WHITE + this.getDescription().getName());
    				sender.sendMessage(ChatColor.AQUA + "Official Author: " + ChatColor.WHITE + this.getDescription().getAuthors());
    				sender.sendMessage(ChatColor.AQUA + "Official Description: " + ChatColor.WHITE + this.getDescription().getDescription());
    				sender.sendMessage(ChatColor.AQUA + "Extended Description: " + ChatColor.YELLOW + "CompleteCrafting "
    						+ "adds a bunch of different crafting recipes to your game! You can check out all the crafting recipes "
    						+ "on the Spigot Page. On top of that, you can comment (on the page) about what crafting "
    						+ "recipes you would like, or if you think an already-made crafting recipe isn't worth it, or "
    						+ "is too cheap for that item. Thanks for downloading!");
    				sender.sendMessage(ChatColor.GOLD + "--- " + ChatColor.BOLD + "CompleteCrafting Info" +
    						ChatColor.GOLD + " ---");
    				return true;
    			} else if (!args[0].equalsIgnoreCase("info") && 
    					!args[0].equalsIgnoreCase("permissions") &&
    					!args[0].equalsIgnoreCase("list")){
    				sender.sendMessage(ChatColor.RED + "Available arguments: permissions, info, list.");
    				return true;
    			}
    		}
    	}
        // Reached only when the command name is not completecrafting. It still returns true, so no
        // usage text is shown.
        return true;
    }
}
