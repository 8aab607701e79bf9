/*
 * Packs a JSON simulation configuration into a zip archive written to a caller-supplied stream.
 * The JSON is set through the constructor or setter, and setting it also derives the simulation
 * name that becomes the archive's top-level folder. write() then emits a fixed folder skeleton
 * and, for each named simlet in the "simlets" array, a folder holding its raw request, raw
 * response and a generated XML bean configuration. The caller's stream is finished but never
 * closed, so the caller must close it.
 */
package braberix.shaded.com.braberix.config.generator.zip;

import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.config.spring.generator.json.SimletSpringConfigGenerator;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.org.json.JSONArray;
import braberix.shaded.org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SimulationJsonConfigToZipOutput
{
	private static final Class<?> CLASS = SimulationJsonConfigToZipOutput.class;
	/**
	 * Prefixes the error message raised by write().
	 */
	private static final String CLASS_NAME = CLASS.getName();
	/**
	 * Sample configuration that only the test main parses.
	 */
	private static final String SIMULATION_JSON = "{\r\n  \"ver\": \"1.0\",\r\n  \"name\": \"Simulation\",\r\n  \"simlets\": [\r\n    {\r\n      \"parameters\": [],\r\n      \"rawOutput\": \"HTTP/1.1 201 Created\\r\\nContent-Type: application/json; charset=UTF-8\\r\\nServer: Apache-Coyote/1.1\\r\\n\\r\\n{\\n  \\\"id\\\": \\\"ed530c65-74d5-221b-bad2-be9c1e451045\\\",\\n  \\\"create_time\\\": \\\"2016-01-21T04:32:09Z\\\",\\n  \\\"state\\\": \\\"approved\\\",\\n  \\\"intent\\\": \\\"sale\\\",\\n  \\\"payer\\\": {\\n    \\\"payment_method\\\": \\\"credit_card\\\",\\n    \\\"funding_instruments\\\": [\\n      {\\n        \\\"credit_card\\\": {\\n          \\\"type\\\": \\\"visa\\\",\\n          \\\"number\\\": \\\"xxxxxxxxxxxx0331\\\",\\n          \\\"expire_month\\\": 10,\\n          \\\"expire_year\\\": 2017,\\n          \\\"first_name\\\": \\\"Eva\\\",\\n          \\\"last_name\\\": \\\"Lind\\\",\\n          \\\"billing_address\\\": {\\n            \\\"postal_code\\\": \\\"59070\\\",\\n            \\\"country_code\\\": \\\"US\\\"\\n          }\\n        }\\n      }\\n    ]\\n  }\\n}\",\r\n      \"placeholders\": [\r\n        {\r\n          \"type\": \"Fragment\",\r\n          \"name\": \"create_time\",\r\n          \"offset\": 166,\r\n          \"length\": 20,\r\n          \"end\": 186\r\n        },\r\n        {\r\n          \"type\": \"Fragment\",\r\n          \"name\": \"state\",\r\n          \"offset\": 201,\r\n          \"length\": 8,\r\n          \"end\": 209\r\n        }\r\n      ],\r\n      \"id\": 0,\r\n      \"name\": \"_default\"\r\n    },\r\n    {\r\n      \"parameters\": [\r\n        {\r\n          \"name\": \"parm0\",\r\n          \"xpath\": \"/http_request/request_line/method\",\r\n          \"operand\": \"\",\r\n          \"matchOn\": \"httpMethod\",\r\n          \"matchOp\": \"equals\",\r\n          \"matchValue\": \"POST\",\r\n          \"isMatcher\": true,\r\n          \"isParm\": false\r\n        },\r\n        {\r\n          \"name\": \"parm1\",\r\n          \"xpath\": \"/http_request/request_line/uri\",\r\n          \"operand\": \"\",\r\n          \"matchOn\": \"uri\",\r\n          \"matchOp\": \"equals\",\r\n          \"matchValue\": \"/payment\",\r\n          \"isMatcher\": true,\r\n          \"isParm\": false\r\n        }\r\n      ],\r\n      \"rawOutput\": \"HTTP/1.1 201 Created\\r\\n\\r\\n\",\r\n      \"placeholders\": [\r\n        {\r\n          \"type\": \"Fragment\",\r\n          \"name\": \"Placeholder-13:20\",\r\n          \"offset\": 13,\r\n          \"length\": 7,\r\n          \"end\": 20\r\n        }\r\n      ],\r\n      \"rawInput\": \"PUT /rest/v1/product HTTP/1.1\\r\\nContent-Type: application/json\\r\\nContent-Length: 108\\r\\n\\r\\n{\\\"product\\\":{\\\"id\\\":\\\"1234\\\",\\\"name\\\":\\\"The Jumpers\\\",\\\"category\\\":\\\"Shoes\\\",\\\"subCategory\\\":\\\"Basketball\\\",\\\"color\\\":\\\"white\\\"}}\",\n\r      \"id\": 1,\r\n      \"name\": \"simlet 1\"\r\n    }\r\n  ]\r\n}";
	private static final String UNDEFINED_SIMULATION_NAME = "UnnamedAPISimulation" ;
	
	/**
	 * Starts at the default so getSimulationName() returns a usable name before any JSON is set.
	 */
	private String mSimulationName = UNDEFINED_SIMULATION_NAME;
	
	/**
	 * Stays null until a JSON object is set; write() refuses to run while it is null.
	 */
	private JSONObject mSimulationConfigJson;
	
	
	/**
	 * Leaves the JSON unset, so setSimulationConfigJson must be called before write().
	 */
	public SimulationJsonConfigToZipOutput()
	{
	}

	public SimulationJsonConfigToZipOutput( JSONObject simulationConfigJson )
	{
		_setSimulationConfigJson( simulationConfigJson );
	}

	/**
	 * Returns the stored object itself, so changes to it show up in a later write(), but not in
	 * the name, which is derived only when the JSON is set.
	 */
	public JSONObject getSimulationConfigJson()
	{
		return mSimulationConfigJson;
	}
	
	public void setSimulationConfigJson( JSONObject simulationConfigJson )
	{
		_setSimulationConfigJson( simulationConfigJson );
	}

	/**
	 * Shared by the constructor and the setter so both keep the name consistent with the JSON just
	 * stored; a null argument resets the name to the default.
	 */
	private void _setSimulationConfigJson( JSONObject simulationConfigJson )
	{
		// Reset the name
		this.mSimulationName = null;
		
		// Set the simulation config JSON object
		this.mSimulationConfigJson = simulationConfigJson;
		
		// Set the name from the JSON (if defined)
		if ( this.mSimulationConfigJson != null ) {
			// In org.json a missing "name" key makes optString return an empty string, which the
			// check below turns into the default.
			this.mSimulationName = this.mSimulationConfigJson.optString( "name" );
		}
		
		// Or set the name to default
		if ( this.mSimulationName == null  ||  this.mSimulationName.trim().length() <= 0 ) {
			// A whitespace-only name such as "  " also falls back here, so the name handed to the
			// sanitizer in write() is never empty.
			this.mSimulationName = UNDEFINED_SIMULATION_NAME;
		}
	}
	
	public String getSimulationName()
	{
		return mSimulationName;
	}
	
	/**
	 * Produces entries such as "My Sim/bin/" and "My Sim/simlets/simlet 1/request.http" for a
	 * simulation named "My Sim" with a simlet named "simlet 1".
	 */
	public void write( OutputStream out ) throws IOException
	{
		final String S_METHOD = CLASS_NAME + ".write(OutputStream)";
		
		if ( mSimulationConfigJson == null ) {
			// Thrown before the zip stream is created, so nothing has been written to the caller's
			// stream.
			throw new NullPointerException( S_METHOD + ": " + "Simulation configuration JSON not initialized" );
		}
		
		ZipOutputStream zout = null;
		try {
			zout = new ZipOutputStream( out );
			
			// Deflate level 5 lies midway on the 0 to 9 scale, trading speed against size.
			zout.setMethod( ZipEntry.DEFLATED );
			zout.setLevel( 5 );
			
			String zipPath = null;
			// The name becomes one safe folder name, as the simlet names do below.
			final String baseName = FileNameSanitizer.sanitizeFileName( this.mSimulationName, '_' );
			
			// Top level directory
			zipPath = baseName + "/";
			// This directory entry is not closed explicitly; the next putNextEntry closes it.
			zout.putNextEntry( new ZipEntry(zipPath) );
			// Subdirectories
			zout.putNextEntry( new ZipEntry(zipPath + "bin/") );
			zout.closeEntry();
			zout.putNextEntry( new ZipEntry(zipPath + "config/") );
			zout.closeEntry();
			zout.putNextEntry( new ZipEntry(zipPath + "lib/") );
			zout.closeEntry();
			zout.putNextEntry( new ZipEntry(zipPath + "logs/") );
			zout.closeEntry();
			zout.putNextEntry( new ZipEntry(zipPath + "scripts/") );
			zout.closeEntry();
			
			// Component directories
			final String simletsPrefix= zipPath + "simlets" + "/";
			zout.putNextEntry( new ZipEntry(simletsPrefix) );
			
			// Without a "simlets" array the archive holds only the folder skeleton.
			JSONArray jsimlets = mSimulationConfigJson.optJSONArray( "simlets" );
			if ( jsimlets != null )
			{
				// Remember repeating occurrences of simlet names
				Map<String,Integer> simletNamesMap = new HashMap<String,Integer>();
				
				for ( int i = 0;  i < jsimlets.length();  i++ )
				{
					// In org.json an element that is not an object makes getJSONObject throw,
					// which aborts the whole write.
					JSONObject jsimlet = jsimlets.getJSONObject(i);
					
					String simletName = jsimlet.optString( "name" );
					// An unnamed simlet gets no folder, and its name is never recorded in the map.
					if ( simletName == null  ||  simletName.length() <= 0 )
						continue;
					
					// Convert simlet name into a safe directory name
					String simletDirName = FileNameSanitizer.sanitizeFileName( simletName, '_' );

					// Check if a simlet with the same name occurred
					Integer numSimletRepeats = simletNamesMap.get( simletDirName );
					// Counts collisions after sanitizing, so "a/b" then "a:b" yield folders "a_b"
					// and "a_b(1)", and a third gives "a_b(2)".
					if ( numSimletRepeats != null ) {
						numSimletRepeats++;
						simletNamesMap.put( simletDirName, numSimletRepeats );
						simletDirName += "(" + numSimletRepeats + ")";
					}
					else {
						// Zero marks the first occurrence, which keeps the plain name with no
						// suffix.
						simletNamesMap.put( simletDirName, 0 );
					}
						
					// Simlet directory
					zipPath = simletsPrefix + simletDirName + "/";
					// The folder entry is written even when the simlet has no "input", so such a
					// simlet appears as an empty folder.
					zout.putNextEntry( new ZipEntry(zipPath) );
						
					// request.http and response.http
					JSONObject jinput = jsimlet.optJSONObject( "input" );
					// Both raw files and the XML are written only inside this block, so a simlet
					// with no "input" object gets none of them.
					if ( jinput != null )
					{
						// request.http
						String rawInput = jinput.optString( "rawInput" );
						if ( rawInput != null && rawInput.length() > 0 ) {
							zipPath = simletsPrefix + simletDirName + "/" + "request.http";
							zout.putNextEntry( new ZipEntry(zipPath) );
							// Encodes the raw HTTP text as UTF-8 bytes regardless of the platform
							// default charset.
							zout.write( rawInput.getBytes("UTF-8") );
							zout.closeEntry();
						}

						// response.http
						JSONObject joutput = jsimlet.optJSONObject( "output" );
						// The response file and simlet-config.xml both need an "output" object,
						// looked up only when "input" exists.
						if ( joutput != null )
						{
							String rawOutput = joutput.optString( "rawOutput" );
							if ( rawOutput != null && rawOutput.length() > 0 ) {
								zipPath = simletsPrefix + simletDirName + "/" + "response.http";
								zout.putNextEntry( new ZipEntry(zipPath) );
								zout.write( rawOutput.getBytes("UTF-8") );
								zout.closeEntry();
							}
						
							// simlet-config.xml
							{
								SimletSpringConfigGenerator simletGen = new SimletSpringConfigGenerator();
								// The whole simlet JSON object is the generator's source.
								Beans simletConfig = simletGen.generateConfig( jsimlet );
								zipPath = simletsPrefix + simletDirName + "/" + "simlet-config.xml";
								zout.putNextEntry( new ZipEntry(zipPath) );
								// The writer is deliberately left open, because closing it would
								// close zout and the caller's stream beneath it.
								OutputStreamWriter writer = new OutputStreamWriter(zout, "UTF-8");
								try {
									SpringConfigGeneratorUtil.serializeBeans( simletConfig, writer );
								}
								catch ( IOException e ) {
									throw e;
								}
								// Ends the XML entry so the enclosing simlet folder can be closed
								// next.
								zout.closeEntry();
							}
						
							// Close the simlet directory
							zout.closeEntry();
						}  // if ( joutput != null )
					}  // if ( jinput != null )
				}  // for...
			}  // if ( jsimlets != null )
			
			// Close the simlets directory
			zout.closeEntry();
			
			// Close the top level directory
			zout.closeEntry();
			
			// Written here so that a failure to write the central directory reaches the caller.
			zout.finish();
		}
		finally
		{
			if ( zout != null )
			{
				try {
					// finish() writes the zip central directory without closing the caller's
					// stream, so the caller still owns and must close it. It has work left only
					// when the try block failed, and an error here is swallowed so it never
					// hides that exception.
					zout.finish();
				}
				catch ( Exception ignore ) {}
				// NOTE: We're keeping the passed output stream open
			}
		}
	}

	
	//---------------------------------------------------------------
	// FOR TESTING ONLY
	//---------------------------------------------------------------

	public static void main( String[] args ) throws IOException
	{
		// Parses the sample configuration as the data to package.
		final JSONObject json = new JSONObject( SIMULATION_JSON );
		
		File outFile = new File( "C:\\Dev\\JavaDev\\workspace\\apisimulator\\apisimulator-http-tools\\MyAwasomeSimulation.zip" );
		OutputStream fout = null;
		try {
			fout = new FileOutputStream(outFile);
			final SimulationJsonConfigToZipOutput jsToZipOutput = new SimulationJsonConfigToZipOutput(json);
			// The stream this writes to is closed below, because write() leaves it open.
			jsToZipOutput.write( fout );
		}
		finally {
			if ( fout != null ) {
				// A close failure is ignored, so an exception from write() is the one that
				// propagates.
				try { fout.close(); } catch ( IOException ignore ) {}
			}
		}
	}
}
