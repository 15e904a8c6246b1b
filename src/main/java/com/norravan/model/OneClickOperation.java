package com.norravan.model;

/**
 * Has no members. The notes list example module, moduleType, operation and parameter values. Each
 * parameter is an itemid=<guid> pair, sometimes percent-encoded as in %2D.
 */
public class OneClickOperation
{
	//		module: "Sites"
	//		moduleType: "Home"
	//		operation: "SubscribeToWebApp"
	//		parameters: [1]
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "join"
	//		parameters: [1]
	//		0: "itemid=b7da06b7-0b92-4d33-a038-a073ebb89eb8"
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "unjoin"
	//		parameters: [1]
	//		0: "itemid=b38aab94-2c93-4c12-9b8c-5b40c362e201"
	//
	//		module: "Followedsites"
	//		moduleType: "social"
	//		operation: "decline"
	//		parameters: [1]
	//
	//		module: "FollowedSites"
	//		moduleType: "social"
	//		operation: "unfollowtrackeditem"
	//		parameters: [1]
	//		0: "itemid=fbff4452%2D794a%2D4dd5%2D8a2c%2D1acca8676e3d"
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "join"
	//		parameters: [1]
	//		0: "itemid=11d5a0d6-851e-41c1-a9cb-3582b7d5c1ce"
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "unjoin"
	//		parameters: [1]
	//		0: "itemid=121054bf-072c-4b36-aac0-872c69add7e6"
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "unjoin"
	//		parameters: [1]
	//		0: "itemid=b368fb1c-1a42-406c-93a8-5ed1cef0f46f"
	//
	//		module: "social"
	//		moduleType: "social"
	//		operation: "resurrect"
	//		parameters: [1]
	//		0: "itemid=b368fb1c-1a42-406c-93a8-5ed1cef0f46f"
	//
	//		module: "FollowedSites"
	//		moduleType: "social"
	//		operation: "unfollowtrackeditem"
	//		parameters: [1]
	//		0: "itemid=13d74d0f-5298-4f05-84ce-cf55cc0ab6c7"
}
