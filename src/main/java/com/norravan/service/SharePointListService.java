/*
 * Fetches SharePoint list data from the lists SOAP service at a colleague's personal context URL.
 * Each method builds a request object, posts its string form as SOAP XML through a
 * ConnectionService from the provider, and hands the response to SharePointListParser. It then
 * releases the stream in a finally block. getListItems also collapses the parsed documents to one
 * per unique id.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.parser.SharePointListParser;
import com.norravan.xml.sharepoint.GetListCollectionObject;
import com.norravan.xml.sharepoint.GetListItemsObject;
import com.norravan.xml.sharepoint.caml.CamlQuery;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePointListService extends ServiceBase {

    /**
     * Service path relative to a colleague's personal context URL.
     */
    private static final String serviceURL = "_vti_bin/lists.asmx";

    // Dependencies
    private final Provider<ConnectionService> connectionServiceProvider;
    private final SharePointListParser parser;

    @Inject
    public SharePointListService(
            Provider<ConnectionService> connectionServiceProvider,
            SharePointListParser parser
            ) {
        super( SharePointListService.class );
        this.connectionServiceProvider = connectionServiceProvider;
        this.parser = parser;
    }

    public List<SharePointDocumentDescriptor> getListItems(Colleague colleague, String listName, ProgressListener<?> listener) throws IOException {

    	// Passing false skips the configured host, so the personal context URL must already be
    	// absolute.
    	URI url = calculateUri( colleague.getPersonalContextUrl() + "/" +serviceURL, false );

    	GetListItemsObject request = new GetListItemsObject();

    	CamlQuery caml = request.createCamlQuery();
    	// Asks the server to sort by content type, but the de-duplication below does not keep that
    	// order.
    	caml.orderBy("ContentType");

    	request.setListName(listName);
    	request.setRowLimit("0");
    	request.setViewName("");
    	request.setQuery(caml);
    	request.setIncludeMandatoryColumns(false);
    	request.setIncludeAttachmentUrls(false);
    	request.setDateInUtc(true);

    	logger.info("Making SOAP call: GetListItems");

        // The response stream stays open until the parser has read it, and is released even if parsing fails.
        InputStream inputStream = connectionServiceProvider.get().post(url, request.toString(), listener, "application/soap+xml");

        List<SharePointDocumentDescriptor> list;
        try {
            list = parser.parseListItems( inputStream, listener );
        } finally {
            connectionServiceProvider.get().cleanup(inputStream);
        }
        // Keeps the first descriptor seen for each unique id. For example, items with ids A, B, A
        // yield two entries, and the first A is the one kept.
        Map<String, SharePointDocumentDescriptor> map = new HashMap<String, SharePointDocumentDescriptor>();
        for (SharePointDocumentDescriptor d : list)
        {
        	if (!map.containsKey(d.getUniquieId()))
        	{
        		map.put(d.getUniquieId(), d);
        	}
        }

        // HashMap values come back in hash order, so the list follows neither the server's order
        // nor the CAML sort.
        List<SharePointDocumentDescriptor> unique = new ArrayList<SharePointDocumentDescriptor>(map.values());

        return unique;
    }

    public List<SharePointListDescriptor> getListCollection(Colleague colleague, ProgressListener<?> listener) throws IOException {

    	URI url = calculateUri( colleague.getPersonalContextUrl() + "/" +serviceURL, false );

    	GetListCollectionObject request = new GetListCollectionObject();

    	logger.info("Making SOAP call: GetListItems");

        InputStream inputStream = connectionServiceProvider.get().post(url, request.toString(), listener, "application/soap+xml");

        try {
            // Returns the parser's list as is, with no de-duplication.
            return parser.parseListCollection( inputStream, listener );
        } finally {
            connectionServiceProvider.get().cleanup(inputStream);
        }
    }
}
