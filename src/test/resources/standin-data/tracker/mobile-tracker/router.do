{"result":1}
