/*
 * Base for the parsers that read and write map data, the XML that records function boxes and the
 * links between a source and a target schema. getMapParser picks the subclass: null data gives a
 * new-format parser, and a document containing any Parameters element gives the old-format one.
 * The Matrix, and for parsing also the schemas and document, are set before parse or createMapdata
 * runs.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public abstract class MapperDataParser {


	protected Matrix _mapper;
	protected Document _mapDoc;
	protected IOISchema _source;
	protected IOISchema _target;
	protected Hashtable _xFunctions;
	protected DocumentBuilder _builder;
	
	/**
	 * Set only when map data is given; the null path returns a fresh parser without storing it
	 * here.
	 */
	private static MapperDataParser _parser;

	public static MapperDataParser getMapParser(Document mapData){

		if(mapData == null){
			return new NewMapperDataParser();
		}

		NodeList parametersList = mapData.getDocumentElement().getElementsByTagName("Parameters");
		if(parametersList != null && parametersList.getLength() > 0)_parser = new OldMapperDataParser();
		else _parser = new NewMapperDataParser();

		return _parser;
	}

	public void setMapper(Matrix mapper){
		_mapper = mapper;
	}

	public void setParameters(Matrix mapper,IOISchema source,IOISchema target,Document doc){
		_mapper = mapper;
		_source = source;
		_target = target;
		_mapDoc = doc;
	}

	public abstract void parse(Document mapData);
	public abstract Document createMapdata();
}
