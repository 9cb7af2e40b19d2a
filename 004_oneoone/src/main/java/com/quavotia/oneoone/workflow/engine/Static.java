/*
 * Supplies the localized texts used by the workflow engine: prompts, command names and
 * descriptions, status words and messages. A static block loads one resource bundle when the class
 * is first initialized. Each public constant then asks `getString` for its key and keeps the
 * built-in default when the bundle or key is missing. The class has no instance state, and every
 * value is fixed once initialization finishes. Correctness depends on Java running static
 * initializers in source order, so the bundle is loaded before any constant reads it.
 */
package com.quavotia.oneoone.workflow.engine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Holds only static members, and all public fields are final strings resolved during class
 * initialization. Because each value comes from a method call and not a literal, it is not a
 * compile-time constant. Other classes therefore read it from here at run time rather than
 * inlining the default text.
 */
public class Static {

    /**
     * Takes its logger from `Engine`, so messages from this class appear under that class's logger
     * name rather than under `Static`.
     */
    private static Logger               logger                      = LogManager.getLogger(Engine.class);

    /**
     * Stays null when the bundle cannot be found. `getString` depends on that case falling into
     * its catch, which returns the default.
     */
    static ResourceBundle               _rcbundle                   = null;

    /**
     * Must stay above every constant declaration. If a constant were moved above this block, its
     * `getString` call would see a null bundle and quietly take the default even when the
     * properties file exists.
     */
    static
    {
        try
        {
            // Uses the default locale, so locale-specific variants of the same base name are tried
            // before the plain base bundle. The dotted base name maps to
            // `resources/oneoone/workflow/workflow.properties` on the classpath.
            _rcbundle = ResourceBundle.getBundle("resources.oneoone.workflow.workflow");
        }
        catch (MissingResourceException mre)
        {
            // Logs the failure once and does not rethrow. Class initialization still succeeds, and
            // every constant falls back to its default text.
            logger.error("Cannot find resource bundle 'resources/oneoone/workflow/workflow.properties.'");
        }
    }

    /**
     * Returns the bundle text for `key`, or `def` in all failure cases. The catch of any
     * `Exception` covers a null bundle (NullPointerException), an absent key
     * (MissingResourceException) and a non-string value (ClassCastException). A null `key` also
     * throws NullPointerException inside the try and yields `def`.
     */
    static public String getString(String key, String def)
    {
        try
        {
            return _rcbundle.getString(key);
        }
        catch(Exception e)
        {
            // No logging here, so a misspelled key is not reported. It simply shows the default.
            // For example, a key absent from the file returns "Schema Version" for
            // `schema_prompt_version`.
            return def;
        }
    }
    
    /**
     * Keys in this group have no class-name prefix, unlike the `Designer.`, `Engine.` and
     * `ProjectLoader.` groups below. The properties file must use these exact bare names.
     */
    public static final String schema_prompt_version		= getString("schema_prompt_version"	, "Schema Version");
    public static final String connection_prompt_version	= getString("connection_prompt_version", "Connection Version");
    public static final String join_prompt_version			= getString("join_prompt_version"	, "Join Version");
    public static final String interface_prompt_version		= getString("interface_prompt_version", "Interface Version");
    public static final String project_prompt_version		= getString("project_prompt_version", "Project Version");
    public static final String group_prompt_version			= getString("group_prompt_version"	, "Group Version");
    public static final String map_prompt_version			= getString("map_prompt_version"	, "Map Version");
    public static final String screenmap_prompt_version		= getString("screenmap_prompt_version", "ScreenMap Version");

    /**
     * Labels and info values for the modeler module. The `info_` entries default to data such as
     * module name, license file name and "N/A" for version and build date. They are not prompts.
     */
    public static final String designer_prompt_version		= getString("Designer.prompt_version", "Integration Modeler Version");
    public static final String designer_prompt_provider		= getString("Designer.prompt_provider", "Provider");
    public static final String designer_prompt_built_on		= getString("Designer.prompt_built_on", "Built on");
    public static final String designer_info_module			= getString("Designer.info_module", "Modeler");
    public static final String designer_info_license_file	= getString("Designer.info_license_file", "modeler.lic");
    /**
     * The key is looked up exactly as written, with an underscore after `Designer` rather than a
     * dot. A properties entry must match that spelling to override the default.
     */
    public static final String designer_info_license_product_title = getString("Designer_info_license_product_title", "modeler");
    public static final String designer_info_provider		= getString("Designer.info_provider", "Example Software, Inc.");
    public static final String designer_info_version		= getString("Designer.info_version", "N/A");
    public static final String designer_info_built_on		= getString("Designer.info_built_on", "N/A");

    /**
     * Name and description share the same default text, so both read "Refresh cache" unless the
     * bundle gives them separate values.
     */
    public static final String designer_cmd_name_refresh_cache = getString("Designer.cmd_name_refresh_cache",  "Refresh cache");
    public static final String designer_cmd_desc_refresh_cache = getString("Designer.cmd_desc_refresh_cache",  "Refresh cache");

    /**
     * Mirrors the `Designer` group key for key with an `Engine.` prefix and engine-specific
     * defaults. The two groups are resolved independently.
     */
    public static final String engine_prompt_version		= getString("Engine.prompt_version", "Integration Engine Version");
    public static final String engine_prompt_provider		= getString("Engine.prompt_provider", "Provider");
    public static final String engine_prompt_built_on		= getString("Engine.prompt_built_on", "Built on");
    public static final String engine_info_module			= getString("Engine.info_module", "engine");
    public static final String engine_info_license_file		= getString("Engine.info_license_file", "engine.lic");
    /**
     * Like the `Designer` title key above, this key uses an underscore after `Engine`. A dotted
     * key in the properties file would not be found.
     */
    public static final String engine_info_license_product_title = getString("Engine_info_license_product_title", "engine");
    public static final String engine_info_provider			= getString("Engine.info_provider", "Example Software, Inc.");
    public static final String engine_info_version			= getString("Engine.info_version", "N/A");
    public static final String engine_info_built_on			= getString("Engine.info_built_on", "N/A");

    public static final String engine_cmd_name_refresh_cache= getString("Engine.cmd_name_refresh_cache",  "Refresh cache");
    public static final String engine_cmd_desc_refresh_cache= getString("Engine.cmd_desc_refresh_cache",  "Refresh cache");

    /**
     * `proj_loader_type` defaults to lower case, while `proj_loader_name` defaults to a
     * capitalized display form of the same word. The two are separate keys and can be overridden
     * separately.
     */
    public static final String      proj_loader_name                = getString("ProjectLoader.name", "Projects");
    public static final String      proj_loader_type                = getString("ProjectLoader.type", "projects");
    public static final String		proj_loader_prompt_repo_host			= getString("ProjectLoader.prompt_repo_host", "Repository service host");
    public static final String		proj_loader_prompt_repo_port			= getString("ProjectLoader.prompt_repo_port", "Repository service port");
    public static final String		proj_loader_prompt_repo_uri 	    	= getString("ProjectLoader.prompt_repo_uri", "Repository URI");
    public static final String		proj_loader_prompt_repo_base    		= getString("ProjectLoader.prompt_repo_base", "Repository Base Collection");
    public static final String		proj_loader_prompt_repo_username		= getString("ProjectLoader.prompt_repo_username", "Repository Username");
    /**
     * Holds only the label text for a password field, never a password value.
     */
    public static final String		proj_loader_prompt_repo_password		= getString("ProjectLoader.prompt_repo_password", "Repository Password");

    public static final String		proj_loader_prompt_schema_file = getString("ProjectLoader.prompt_schema_file", "Schema file");
    public static final String		proj_loader_prompt_project_file = getString("ProjectLoader.prompt_project_file", "Project file");

    /**
     * Prompts for read-only loader figures, such as project count and connection status, as
     * opposed to the command entries that follow.
     */
    public static final String		proj_loader_prompt_no_of_projects	= getString("ProjectLoader.prompt_no_of_projects", "No. of projects");
    public static final String		proj_loader_prompt_repository_status= getString("ProjectLoader.prompt_repository_status", "Repository Connection Status");
    public static final String      proj_loader_cmd_name_load_project   = getString("ProjectLoader.cmd_name_load_project", "Load project");
    public static final String		proj_loader_cmd_desc_load_project   = getString("ProjectLoader.cmd_desc_load_project", "Load project");
    public static final String      proj_loader_cmd_param_project       = getString("ProjectLoader.cmd_param_project", "Project");
    public static final String      proj_loader_cmd_name_unload_project = getString("ProjectLoader.cmd_name_unload_project", "Unload project");
    public static final String		proj_loader_cmd_desc_unload_project = getString("ProjectLoader.cmd_desc_unload_project", "Unload project");
    /**
     * Each command comes as a `cmd_name_` / `cmd_desc_` pair. Most pairs default to identical
     * text; the refresh pair is the exception, where the description adds "from repository".
     */
    public static final String		proj_loader_cmd_name_start_all_projects		= getString("ProjectLoader.cmd_name_start_all_projects", "Start all projects");
    public static final String		proj_loader_cmd_desc_start_all_projects		= getString("ProjectLoader.cmd_desc_start_all_projects", "Start all projects");
    
    public static final String		proj_loader_cmd_name_stop_all_projects		= getString("ProjectLoader.cmd_name_stop_all_projects", "Stop all projects");
    public static final String		proj_loader_cmd_desc_stop_all_projects		= getString("ProjectLoader.cmd_desc_stop_all_projects", "Stop all projects");
    public static final String		proj_loader_cmd_name_refresh_project_list	= getString("ProjectLoader.cmd_name_refresh_project_list", "Refresh project list");
    public static final String		proj_loader_cmd_desc_refresh_project_list	= getString("ProjectLoader.cmd_desc_refresh_project_list", "Refresh project list from repository");

    public static final String		proj_loader_cmd_name_repository_connect	= getString("ProjectLoader.cmd_name_repository_connect", "Connect Repository");
    public static final String		proj_loader_cmd_desc_repository_connect	= getString("ProjectLoader.cmd_desc_repository_connect", "Connect Repository");
    public static final String		proj_loader_cmd_name_repository_close	= getString("ProjectLoader.cmd_name_repository_close", "Close Repository");
    public static final String		proj_loader_cmd_desc_repository_close	= getString("ProjectLoader.cmd_desc_repository_close", "Close Repository");

    /**
     * Labels for repository retry settings. Only the display text lives here; the numeric count
     * and interval values come from elsewhere.
     */
    public static final String		proj_loader_cmd_name_repository_retry_count= getString("ProjectLoader.cmd_name_repository_retry_count", "Retry Count");
    public static final String		proj_loader_cmd_desc_repository_retry_count= getString("ProjectLoader.cmd_desc_repository_retry_count", "Retry Count");

    public static final String		proj_loader_cmd_name_repository_retry_interval= getString("ProjectLoader.cmd_name_repository_retry_interval", "Retry Interval");
    public static final String		proj_loader_cmd_desc_repository_retry_interval= getString("ProjectLoader.cmd_desc_repository_retry_interval", "Retry Interval");

    public static final String		proj_loader_cmd_name_repository_autoload_interval = getString("ProjectLoader.cmd_name_repository_autoload_interval", "Auto Load Interval");
    public static final String		proj_loader_cmd_desc_repository_autoload_interval = getString("ProjectLoader.cmd_desc_repository_autoload_interval", "Auto Project Load Interval");

    /**
     * The default text is returned as written, so any spelling change must be made in both this
     * default and the properties file to show consistently.
     */
    public static final String		proj_loader_cmd_name_repository_default_adminpass = getString("ProjectLoader.cmd_name_repository_default_adminpass", "Use Defalut Admin Password");
    public static final String		proj_loader_cmd_desc_repository_default_adminpass = getString("ProjectLoader.cmd_desc_repository_default_adminpass", "Use Defalut Admin Password");

	/**
	 * `proj_instance_type` defaults to the singular of `proj_loader_type`'s default. The two come
	 * from different keys, so the bundle can change one without the other.
	 */
	public static final String		proj_instance_type              		= getString("ProjectInstance.type", "project");
    public static final String		proj_instance_prompt_status       		= getString("ProjectInstance.prompt_status", "Status");
    public static final String		proj_instance_prompt_start_time   		= getString("ProjectInstance.prompt_start_time", "Start time");
    public static final String		proj_instance_prompt_load_time    		= getString("ProjectInstance.prompt_load_time", "Load time");
    public static final String		proj_instance_prompt_start_mode   		= getString("ProjectInstance.prompt_start_mode", "Start mode");
    public static final String		proj_instance_prompt_version 	    	= getString("ProjectInstance.prompt_version", "Version");
    public static final String		proj_instance_prompt_project    		= getString("ProjectInstance.prompt_project", "Project");
    public static final String		proj_instance_prompt_load_current_version		= getString("ProjectInstance.prompt_load_current_version", "Load current version");
	/**
	 * Status words for a project instance. Seven keys are resolved here, from not loaded through
	 * stopping immediately, each with its own override.
	 */
	public static final String		proj_instance_status_not_loaded			= getString("ProjectInstance.status_not_loaded", "Not loaded");
	public static final String		proj_instance_status_readying			= getString("ProjectInstance.status_readying", "Readying");		
	public static final String		proj_instance_status_ready				= getString("ProjectInstance.status_ready", "Ready");
	public static final String		proj_instance_status_started			= getString("ProjectInstance.status_started", "Started");
	public static final String		proj_instance_status_stopped			= getString("ProjectInstance.status_stopped", "Stopped");
	public static final String		proj_instance_status_stopping			= getString("ProjectInstance.status_stopping", "Stopping");
	/**
	 * The key ends in `status_stop_immediately` while the field ends in `stopping_immediately`.
	 * The properties entry must use the key spelling.
	 */
	public static final String		proj_instance_status_stopping_immediately=getString("ProjectInstance.status_stop_immediately", "Stopping immediately");
	/**
	 * The two start-mode words are resolved separately from the status words, so overriding one
	 * group leaves the other unchanged.
	 */
	public static final String		proj_instance_start_mode_manual			= getString("ProjectInstance.start_mode_manual", "Manual");
	public static final String		proj_instance_start_mode_auto			= getString("ProjectInstance.start_mode_auto", "Auto");
    /**
     * Instance-level commands. Unlike the loader commands, the start and stop pairs default to
     * different name and description texts.
     */
    public static final String		proj_instance_cmd_name_start			= getString("ProjectInstance.cmd_name_start", "Start project");
    public static final String		proj_instance_cmd_desc_start			= getString("ProjectInstance.cmd_desc_start", "Start to run this project");
    public static final String		proj_instance_cmd_name_stop				= getString("ProjectInstance.cmd_name_stop", "Stop project");
    public static final String		proj_instance_cmd_desc_stop				= getString("ProjectInstance.cmd_desc_stop", "Stop to run this project");
	public static final String		proj_instance_cmd_name_stop_immediately	= getString("ProjectInstance.cmd_name_stop_immediately", "Stop project immediately");
	public static final String		proj_instance_cmd_desc_stop_immediately	= getString("ProjectInstance.cmd_desc_stop_immediately", "Stop immediately to run this project");
	public static final String		proj_instance_cmd_name_load				= getString("ProjectInstance.cmd_name_load", "Load project");
	public static final String		proj_instance_cmd_desc_load				= getString("ProjectInstance.cmd_desc_load", "Load project");
	public static final String		proj_instance_cmd_name_unload			= getString("ProjectInstance.cmd_name_unload", "Unload project");
	public static final String		proj_instance_cmd_desc_unload			= getString("ProjectInstance.cmd_desc_unload", "Unload project");

	/**
	 * A caption and the `msg_` entries below use bare keys with no class prefix, like the version
	 * prompts at the top of the class.
	 */
	public static final String 		caption_confirmation 					= getString("caption_confirmation", "Confirmation");

	/**
	 * Message defaults are full sentences or phrases shown to users. Replacing one in the bundle
	 * changes only that message, since each has its own key.
	 */
	public static final String		msg_check_license 						= getString("msg_check_license", "Please, check Modeler license !");
	public static final String 		msg_invalid_project_name				= getString("msg_invalid_project_name", "Invalid project name");
	public static final String 		msg_null_not_allowed					= getString("msg_null_not_allowed", "Null value not allowed.");
	public static final String 		msg_change_not_allowed					= getString("msg_change_not_allowed", "Change value not allowed.");
	public static final String 		msg_invalid_argument					= getString("msg_invalid_argument", "Invalid argument");
	public static final String 		msg_white_space_not_allowed				= getString("msg_white_space_not_allowed", "White space not allowed");
	public static final String 		msg_empty_value_not_allowed				= getString("msg_empty_value_not_allowed", "Empty value not allowed");
	/**
	 * The last constant resolved during initialization. A constant added later in the class is
	 * still resolved after the bundle loads, because it follows the static block.
	 */
	public static final String 		msg_not_found 							= getString("msg_not_found", "Not found");
                                          
}
