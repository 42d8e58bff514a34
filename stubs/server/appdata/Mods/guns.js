// Guns mod script for BlockLauncher
function useItem(x, y, z, itemId, blockId) {
    if (itemId == 475) clientMessage("Glock fired");
}
